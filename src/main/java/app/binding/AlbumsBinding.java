package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.list.AlbumsViewModel;

/**
 * Base of the artist row (recycler_item_song_artist) binding: its root view and the row's view model; setting the model rebinds.
 */
public abstract class AlbumsBinding extends ViewDataBinding {
    public final View root;
    private AlbumsViewModel albumsViewModel;

    protected AlbumsBinding(final View root) {
        super((DataBindingComponent) null, root, 0);
        this.root = root;
    }

    public AlbumsViewModel getAlbumsViewModel() {
        return albumsViewModel;
    }

    public void setAlbumsViewModel(final AlbumsViewModel albumsViewModel) {
        this.albumsViewModel = albumsViewModel;
        invalidateAll();
    }
}
