package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.list.VideosViewModel;

/**
 * Base of the album row (recycler_item_song_album) binding: its root view and the row's view model; setting the model rebinds.
 */
public abstract class MusicViewModel extends ViewDataBinding {
    public final View root;
    private VideosViewModel videosViewModel;

    protected MusicViewModel(final View root) {
        super((DataBindingComponent) null, root, 0);
        this.root = root;
    }

    public VideosViewModel getVideosViewModel() {
        return videosViewModel;
    }

    public void setVideosViewModel(final VideosViewModel videosViewModel) {
        this.videosViewModel = videosViewModel;
        invalidateAll();
    }
}
