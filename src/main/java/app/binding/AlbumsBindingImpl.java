/*
 * Binds one artist row. mapBindings locates the root and the name text, and the constructor
 * schedules a first pass. When flags are set, executeBindings copies the row's click listener and
 * its view model's value into the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.media.list.AlbumsViewModel;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_song_artist: one artist row (name); a click goes to listener.
 */
public final class AlbumsBindingImpl extends AlbumsBinding {
    /**
     * nameText is found in slot 1; slot 0 is the root.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final TextView nameText;
    public View.OnClickListener listener;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.nameText, 1);
    }

    public AlbumsBindingImpl(final View view) {
        // Asks for 2 slots, the root plus nameText.
        this(view, ViewDataBinding.mapBindings(null, view, 2, null, viewsWithIds));
    }

    private AlbumsBindingImpl(final View view, final Object[] views) {
        super(view);
        ((LinearLayout) views[0]).setTag(null);
        this.nameText = (TextView) views[1];
        // Clearing the root's layout tag above and then storing this binding as its tag lets the
        // library find the binding from the root view; the cast requires the layout root to be a
        // LinearLayout.
        setRootTag(view);
        invalidateAll();
    }

    public static AlbumsBindingImpl inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_song_artist, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Returns early when nothing was invalidated since the last pass.
        if (dirty == 0L) {
            return;
        }
        // listener is a plain field read only here, so a newly assigned listener takes effect on
        // the next pass that finds flags set, such as after setAlbumsViewModel.
        getRoot().setOnClickListener(listener);
        final AlbumsViewModel viewModel = getAlbumsViewModel();
        // With no view model the name text keeps whatever it showed before.
        if (viewModel != null) {
            // albums holds the artist name
            this.nameText.setText((CharSequence) viewModel.albums.getValue());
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

    /** Public here: the view holders request the rebind after setting the listener. */
    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
