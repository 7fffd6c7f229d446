/*
 * Holds a row whose only child is a native ad template, exposed as adView for the caller to fill.
 * Instances come from inflate through DataBindingUtil, and the constructor only stores the
 * template view it is given. The dirty flag serves only to report pending work: executeBindings
 * clears it and writes nothing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_native_ad: a row holding a native ad template. Binds no values.
 */
public final class RecyclerItemNativeAdBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    /**
     * Public and final so the adapter can hand an ad straight to it; this binding never writes to
     * it.
     */
    public final TemplateView adView;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.adView, 1);
    }

    /**
     * Stores the given template. Unlike the other row bindings, it maps no views and schedules no
     * first pass here.
     */
    public RecyclerItemNativeAdBinding(final DataBindingComponent dataBindingComponent, final View view, final TemplateView adView) {
        super(dataBindingComponent, view, 0);
        this.adView = adView;
    }

    public static RecyclerItemNativeAdBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_native_ad, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        // Clearing is all a pass does, which makes hasPendingBindings false again after any
        // invalidateAll.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // There are no variables to set.
        return false;
    }
}
