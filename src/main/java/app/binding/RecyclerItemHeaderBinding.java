/*
 * Binds a list header row holding one TextView. The text view is passed straight to the
 * constructor instead of being looked up by id, and nothing is bound from data, so the dirty flag
 * only records whether invalidateAll has asked for a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_header: a header row with one text. Binds no values.
 */
public final class RecyclerItemHeaderBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final TextView headerText;

    static {
        viewsWithIds = new SparseIntArray();
        // Maps R.id.headerText to slot 1.
        viewsWithIds.put(R.id.headerText, 1);
    }

    /**
     * Unlike the view-mapping constructors here, this one neither tags the root nor sets the dirty
     * bit, so hasPendingBindings is false until invalidateAll runs.
     */
    public RecyclerItemHeaderBinding(final DataBindingComponent dataBindingComponent, final View view, final TextView headerText) {
        super(dataBindingComponent, view, 0);
        this.headerText = headerText;
    }

    public static RecyclerItemHeaderBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_header, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        // Only resets the flag; the header text is not written by this class.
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
