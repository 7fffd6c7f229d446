/*
 * Binds the all-media grid screen. mapBindings finds the root and the RecyclerView, and the
 * constructor schedules a pass. executeBindings only clears dirtyFlags.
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

import gallery.AllMediaViewModel;

import solmenia.app.tvremote.R;

/**
 * Binding of fragment_all_media: the grid of all media. Binds no values.
 */
public final class FragmentAllMediaBinding extends ViewDataBinding {
    /**
     * Maps the list's id to slot 1.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final RecyclerView recyclerView;

    /**
     * Plain field: assigning it sets no dirty bit.
     */
    public AllMediaViewModel vm;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerView, 1);
    }

    public FragmentAllMediaBinding(final View view) {
        // Two slots are requested, the root at 0 and recyclerView at 1.
        this(view, ViewDataBinding.mapBindings(null, view, 2, null, viewsWithIds));
    }

    private FragmentAllMediaBinding(final View view, final Object[] views) {
        super((DataBindingComponent) null, view, 0);
        ((FrameLayout) views[0]).setTag(null);
        this.recyclerView = (RecyclerView) views[1];
        // The root has to be a FrameLayout, as cast above; its layout tag is cleared and replaced
        // by this binding through setRootTag.
        setRootTag(view);
        // Starts with the flag raised so a first pass is scheduled.
        invalidateAll();
    }

    public static FragmentAllMediaBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_all_media, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, so a pass changes no view whatever
            // triggered it.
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
            // Set under the lock that executeBindings also takes.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // There are no observed fields, so changes never request a rebind here.
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
}
