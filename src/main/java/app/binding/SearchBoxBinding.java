/*
 * Binding for a single search EditText with no variables or observables. executeBindings only
 * clears the dirty flags. invalidateAll marks bit 0, so hasPendingBindings stays true until the
 * next pass.
 */
package app.binding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import solmenia.app.tvremote.R;

public final class SearchBoxBinding extends TextInputBinding {
    /**
     * Maps the searchField id to slot 1.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.searchField, 1);
    }
    
    public SearchBoxBinding(final DataBindingComponent dataBindingComponent, final View view, final EditText editText) {
        // The EditText arrives already resolved. This constructor does not call invalidateAll, so
        // no dirty bit is set until something does.
        super(dataBindingComponent, view, editText);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
