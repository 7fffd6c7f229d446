package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.list.ArtistsViewModel;

/**
 * Base of the song row (recycler_item_song) binding: its root view and the row's view model; setting the model rebinds.
 */
public abstract class SongsBinding extends ViewDataBinding {
    public final View root;
    private ArtistsViewModel viewModel;

    protected SongsBinding(final View root) {
        super((DataBindingComponent) null, root, 0);
        this.root = root;
    }

    public ArtistsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(final ArtistsViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }
}
