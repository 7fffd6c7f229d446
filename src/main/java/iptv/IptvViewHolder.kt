package iptv

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemIptvBinding
import app.ui.helper.DeviceAdapter2
import app.ui.helper.PositionClickListener

/**
 * A playlist row; a click goes to the adapter's callback with the row's position.
 */
class IptvViewHolder(adapter: DeviceAdapter2, val binding: RecyclerItemIptvBinding) : RecyclerView.ViewHolder(binding.root) {
    val viewModel = IptvViewModel()

    init {
        binding.root.setOnClickListener(PositionClickListener(7, this, adapter))
    }
}
