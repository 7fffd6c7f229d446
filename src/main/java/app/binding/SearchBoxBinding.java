package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

/**
 * Binds no values: U only clears the flags, so a rebind changes no view.
 */
public final class SearchBoxBinding extends TextInputBinding {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(2131231037, 1);
    }
    
    /**
     * This constructor does not call a0, so Y reports no pending work until a0 sets bit 0.
     */
    public SearchBoxBinding(final U.d_2 dataBindingComponent, final View view, final EditText editText) {
        super(dataBindingComponent, view, editText);
    }
    
    @Override
    public final void U() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }
    
    @Override
    public final boolean Y() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void a0() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        this.f0();
    }
    
    @Override
    public final boolean d0(final int localFieldId, final int fieldId, final Object object) {
        return false;
    }
}
