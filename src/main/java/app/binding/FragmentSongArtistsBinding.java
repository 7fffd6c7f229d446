/*
 * Binds the artists tab layout, which exposes a single RecyclerView. Construction runs mapBindings
 * over the inflated tree, keeps the list view, attaches the binding to the root and requests a
 * first rebind. No values are bound, so the dirty flag only records whether a rebind is pending
 * and is reset on each executeBindings.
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
import solmenia.app.tvremote.R;

/**
 * Binding of fragment_song_artists: the artists tab, a list. Binds no values.
 */
public final class FragmentSongArtistsBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds;
    /**
     * Holds 1 after invalidateAll and 0 after executeBindings; no other values are written.
     */
    public long dirtyFlags;
    public final RecyclerView recyclerView;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerView, 1);
    }

    public FragmentSongArtistsBinding(final View view) {
        // Two slots are allocated: the root at index 0 and R.id.recyclerView at index 1, as
        // registered in viewsWithIds.
        this(view, ViewDataBinding.mapBindings(null, view, 2, null, viewsWithIds));
    }

    private FragmentSongArtistsBinding(final View view, final Object[] views) {
        // No observable fields are declared, which is why onFieldChange can simply return false.
        super((DataBindingComponent) null, view, 0);
        ((FrameLayout) views[0]).setTag(null);
        this.recyclerView = (RecyclerView) views[1];
        setRootTag(view);
        invalidateAll();
    }

    public static FragmentSongArtistsBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_song_artists, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            // Snapshot then reset, so the work below sees the state as of this instant.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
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
            // Any earlier bit pattern is overwritten with the single "everything dirty" bit.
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
