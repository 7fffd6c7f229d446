/*
 * Each holder wraps one album row binding, creates its own AlbumsViewModel and puts a
 * ViewActionListener for this holder into the binding before requesting a rebind.
 */
package app.media.list;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.AlbumsBinding;
import app.binding.AlbumsBindingImpl;

import app.support.ViewActionListener;

public final class AlbumsViewHolder extends RecyclerView.ViewHolder {

    public final AlbumsBinding binding;
    public final AlbumsViewModel viewModel;

    public AlbumsViewHolder(AlbumsBinding binding) {
        super(binding.root);
        this.binding = binding;
        this.viewModel = new AlbumsViewModel();

        ViewActionListener listener = new ViewActionListener(this, 3);

        // The cast throws ClassCastException unless the binding is an AlbumsBindingImpl.
        AlbumsBindingImpl albumsBindingImpl = (AlbumsBindingImpl) binding;

        albumsBindingImpl.listener = listener;
        // The dirty bit is set under the binding's monitor after the listener field is stored, so
        // the rebind requested below finds both in place.
        synchronized (albumsBindingImpl) {
            albumsBindingImpl.dirtyFlags |= 2L;
        }
        albumsBindingImpl.notifyPropertyChanged(1);
        albumsBindingImpl.requestRebind();
    }
}
