/*
 * Each holder wraps a song row binding, keeps its own ArtistsViewModel and installs a
 * PositionClickListener built from the adapter and this holder, then asks the binding to rebind.
 */
package app.media.list;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerItemSongBinding;
import app.binding.SongsBinding;

import app.ui.helper.PositionClickListener;

public final class SongsViewHolder extends RecyclerView.ViewHolder {

    public final SongsBinding binding;
    public final ArtistsViewModel viewModel;

    public SongsViewHolder(final MediaItemAdapter adapter, SongsBinding binding) {
        super(binding.root);
        this.binding = binding;
        this.viewModel = new ArtistsViewModel();

        PositionClickListener positionClickListener
         = new PositionClickListener(1, this, adapter);

        // The cast fails with ClassCastException unless the binding is also a
        // RecyclerItemSongBinding.
        RecyclerItemSongBinding recyclerItemSongBinding
         = (RecyclerItemSongBinding) binding;

        recyclerItemSongBinding.listener = positionClickListener;
        // Flag 8 is or-ed in under the binding's monitor after the listener is stored and before
        // the rebind request, so the rebind finds both set.
        synchronized (recyclerItemSongBinding) {
            recyclerItemSongBinding.dirtyFlags |= 8L;
        }
        recyclerItemSongBinding.notifyPropertyChanged(1);
        recyclerItemSongBinding.requestRebind();
    }
}
