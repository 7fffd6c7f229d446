/*
 * Each holder wraps a row binding typed as MusicViewModel, creates its own VideosViewModel and
 * hands a ViewActionListener for this holder to the binding, ending with a rebind request.
 */
package app.media.list;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MusicViewModel;
import app.binding.RecyclerItemSongAlbumBinding;

import app.support.ViewActionListener;

public final class VideosViewHolder extends RecyclerView.ViewHolder {

    public final MusicViewModel binding;
    public final VideosViewModel viewModel;

    public VideosViewHolder(MusicViewModel binding) {
        super(binding.root);
        this.binding = binding;
        this.viewModel = new VideosViewModel();

        ViewActionListener listener = new ViewActionListener(this, 2);

        // The binding must also be a RecyclerItemSongAlbumBinding, or this cast throws
        // ClassCastException.
        RecyclerItemSongAlbumBinding recyclerItemSongAlbumBinding
         = (RecyclerItemSongAlbumBinding) binding;

        recyclerItemSongAlbumBinding.listener = listener;
        // The listener is stored, then its dirty bit is set under the binding's monitor, then the
        // binding is notified and rebound, so the rebind finds both the field and the flag set.
        synchronized (recyclerItemSongAlbumBinding) {
            recyclerItemSongAlbumBinding.dirtyFlags |= 8L;
        }
        recyclerItemSongAlbumBinding.notifyPropertyChanged(1);
        recyclerItemSongAlbumBinding.requestRebind();
    }
}
