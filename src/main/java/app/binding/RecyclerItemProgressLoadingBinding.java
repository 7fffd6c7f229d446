/*
 * Describes a loading row with a progress bar and no bound data. The constructor passes the
 * component, the root view and the observed-field count straight to ViewDataBinding and keeps no
 * reference to the progress bar. invalidateAll raises a single dirty bit, and executeBindings only
 * clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_progress_loading: a row with a progress bar. Binds no values.
 */
public final class RecyclerItemProgressLoadingBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;

    static {
        viewsWithIds = new SparseIntArray();
        // Maps progressBar to slot 1, although no field here holds that view.
        viewsWithIds.put(R.id.progressBar, 1);
    }

    /**
     * localFieldCount is passed on as given; no code here registers an observed field, and
     * onFieldChange reports every change as unhandled.
     */
    public RecyclerItemProgressLoadingBinding(final DataBindingComponent dataBindingComponent, final View view, final int localFieldCount) {
        super(dataBindingComponent, view, localFieldCount);
    }

    public static RecyclerItemProgressLoadingBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_progress_loading, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        // Only resets the flag; no view is written.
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
