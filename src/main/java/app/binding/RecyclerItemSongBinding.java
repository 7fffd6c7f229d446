/*
 * Binds a song row to the ArtistsViewModel returned by the inherited getViewModel and wires the
 * row's click handler. Construction hands the root to the parent, maps the root, artwork, title
 * and artist into slots, stores the binding on the root and schedules a pass. A pass with a
 * pending bit sets listener on the root and then, when a model exists, copies two LiveData values
 * into the text views and loads a third through Glide. A pass with no pending bit returns at once,
 * so changes to listener or to the model's values show only after invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.media.list.ArtistsViewModel;
import com.bumptech.glide.Glide;
import solmenia.app.tvremote.R;

/**
 * Binding of recycler_item_song: one song row (title, artist, album art); a click goes to listener.
 */
public final class RecyclerItemSongBinding extends SongsBinding {
    /**
     * Slot map: artworkImage goes to 1, titleText to 2 and artistText to 3.
     */
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags;
    public final ImageView artworkImage;
    public final TextView titleText;
    public final TextView artistText;
    public View.OnClickListener listener;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.artworkImage, 1);
        viewsWithIds.put(R.id.titleText, 2);
        viewsWithIds.put(R.id.artistText, 3);
    }

    public RecyclerItemSongBinding(final View view) {
        // 4 slots: the root plus the three mapped ids.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, viewsWithIds));
    }

    private RecyclerItemSongBinding(final View view, final Object[] views) {
        super(view);
        ((LinearLayout) views[0]).setTag(null);
        this.artworkImage = (ImageView) views[1];
        this.titleText = (TextView) views[2];
        this.artistText = (TextView) views[3];
        setRootTag(view);
        // Raises the bit, so the first scheduled pass binds whatever model the parent returns by
        // then.
        invalidateAll();
    }

    public static RecyclerItemSongBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recycler_item_song, parent, attachToParent);
    }

    @Override
    public final void executeBindings() {
        final long dirty;
        synchronized(this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if (dirty == 0L) {
            return;
        }
        getRoot().setOnClickListener(listener);
        // Fetched fresh on each pass, not cached in this class.
        final ArtistsViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // artists holds the title, loading the artist and error the album-art uri
            this.titleText.setText((CharSequence) viewModel.artists.getValue());
            // Both casts require the LiveData values to be CharSequence or null; any other type
            // throws ClassCastException.
            this.artistText.setText((CharSequence) viewModel.loading.getValue());
            // The uri goes to Glide unchanged and loads asynchronously.
            Glide.with(this.artworkImage).load(viewModel.error.getValue()).into(this.artworkImage);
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
        // Assigns 1 rather than OR-ing, which is enough because one bit stands for the whole row.
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Nothing can be set by variable id.
        return false;
    }

    /** Public here: the view holders request the rebind after setting the listener. */
    @Override
    public void requestRebind() {
        super.requestRebind();
    }
}
