/*
 * RecyclerView row holder that carries a device item binding and its view model; both stay null
 * until other code sets them.
 */
package app.ui.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerItemDeviceBinding;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {

    public RecyclerItemDeviceBinding binding;
    public DeviceListViewModel viewModel;

    public DeviceViewHolder(View itemView) {
        super(itemView);
    }

}
