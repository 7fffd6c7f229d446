/*
 * Binds the Google Photos layout. The constructor maps the inflated views into the channelList
 * grid and the fab field, tags the root so the binding can be found from it, and marks itself
 * dirty. Nothing is read from the view model, so executeBindings only clears the dirty flag, and
 * hasPendingBindings reports exactly that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import googlephotos.ui.GooglePhotosViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of fragment_google_photos: the photo grid and the search button. Binds no values.
 */
public final class FragmentGooglePhotosBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, which
     * needs no id.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final RecyclerView channelList;
    public final FloatingActionButton fab;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public GooglePhotosViewModel viewModel;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.channelList, 1);
        viewsWithIds.put(R.id.fab, 2);
    }

    public FragmentGooglePhotosBinding(final View view) {
        // Three slots: the root plus the two mapped views.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewsWithIds));
    }

    private FragmentGooglePhotosBinding(final View view, final Object[] views) {
        // Zero observed local fields, so nothing here registers for change callbacks.
        super((DataBindingComponent) null, view, 0);
        ((FrameLayout) views[0]).setTag(null);
        this.channelList = (RecyclerView) views[1];
        this.fab = (FloatingActionButton) views[2];
        // Stores this binding on the root view so DataBindingUtil can return it for that view
        // later.
        setRootTag(view);
        // Sets the dirty bit and requests a rebind, so the first pending frame runs
        // executeBindings once.
        invalidateAll();
    }

    public static FragmentGooglePhotosBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_google_photos, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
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
        return false;
    }
}
