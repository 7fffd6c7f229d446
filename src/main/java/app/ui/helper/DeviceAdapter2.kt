/*
 * Feeds a RecyclerView with either discovered TV devices or IPTV playlists from one shared,
 * untyped items list, with the mode fixed by which constructor ran. onCreateViewHolder and
 * onBindViewHolder both branch on that mode, so items must hold only ConnectableDevice objects in
 * device mode and only IPTVPlaylist objects otherwise. Callers change items directly and must call
 * the notify methods themselves.
 */
package app.ui.helper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemIptvBinding as IptvBindingBase
import app.binding.RecyclerItemDeviceBinding
import com.connectsdk.device.ConnectableDevice
import app.remote.control.CaptureLambda
import devicetype.DeviceTypeUtils as DeviceNames
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.IPTVPlaylist
import iptv.IptvViewHolder
import iptv.IptvViewModel
import java.util.Locale

class DeviceAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: device list, 1: IPTV playlists
    private val mode: Int
    @JvmField
    val callback: CaptureLambda
    /**
     * The caller's list itself is held, not a copy, so changes made through it or through this
     * field are seen by both.
     */
    val items: ArrayList<Any>

    constructor(items: ArrayList<Any>, callback: CaptureLambda) : super() {
        this.mode = 1
        this.items = items
        this.callback = callback
    }

    /**
     * The Byte argument is ignored; it only gives this device-mode constructor a distinct
     * signature.
     */
    constructor(items: ArrayList<Any>, callback: CaptureLambda, ignore: Byte) : super() {
        this.mode = 0
        this.items = items
        this.callback = callback
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> bindDevice(holder, position)
            else -> {
                val h: IptvViewHolder = holder as IptvViewHolder
                // Copies the playlist's name and url into the holder's view model before
                // rebinding, so a recycled holder shows the new row's values.
                val playlist: IPTVPlaylist = items.get(position) as IPTVPlaylist
                val viewModel: IptvViewModel = h.viewModel
                viewModel.name.value = playlist.name
                viewModel.url.value = playlist.url
                h.binding.setViewModel(h.viewModel)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val layoutInflater: LayoutInflater = LayoutInflater.from(parent.getContext())
                val binding: RecyclerItemDeviceBinding = RecyclerItemDeviceBinding.inflate(layoutInflater, parent, false)
                val holder: DeviceViewHolder = DeviceViewHolder(binding.getRoot())
                holder.binding = binding
                // Each device holder gets its own view model and click listener here, once per
                // holder rather than per bind, so binding only refreshes values.
                holder.viewModel = DeviceListViewModel()
                holder.itemView.setOnClickListener(PositionClickListener(0, holder, this))
                return holder
            }

            else -> {
                val layoutInflater: LayoutInflater = LayoutInflater.from(parent.getContext())
                val binding: IptvBindingBase = IptvBindingBase.inflate(layoutInflater, parent, false)
                return IptvViewHolder(this, binding)
            }
        }
    }

    fun getDevice(i: Int): ConnectableDevice {
        // Throws ClassCastException when the item at i is not a ConnectableDevice, as happens in
        // playlist mode.
        return items.get(i) as ConnectableDevice
    }

    private fun bindDevice(holder: RecyclerView.ViewHolder, i: Int) {
        val h: DeviceViewHolder = holder as DeviceViewHolder
        val device: ConnectableDevice = this.getDevice(i)
        val viewModel: DeviceListViewModel = h.viewModel
        val adapterPosition: Int = h.getBindingAdapterPosition()
        // Brand checks run in a fixed order and the first match wins, so a device that matches
        // both Sony and Android TV gets the Sony icon.
        val icon: Int
        if (DeviceNames.isSamsung(device)) {
            icon = R.drawable.ic_tv_samsung
        } else if (DeviceNames.isLg(device)) {
            icon = R.drawable.ic_tv_lg
        } else if (DeviceNames.isGarralia(device)) {
            icon = R.drawable.ic_tv_garralia
        } else if (DeviceNames.isFireTv(device)) {
            icon = R.drawable.ic_tv_firetv
        } else if (DeviceNames.isSony(device)) {
            icon = R.drawable.ic_tv_sony
        } else if (DeviceNames.isAndroidTv(device)) {
            val n: String? = DeviceNames.getBrandName(device)
            if ((n ?: "").lowercase(Locale.ROOT).contains("hisense")) {
                icon = R.drawable.ic_tv_hisense
            } else {
                icon = R.drawable.ic_tv_androidtv
            }
        } else if (DeviceNames.isRoku(device)) {
            val n: String? = DeviceNames.getBrandName(device)
            // Brand matching is a case-insensitive substring test, and a null brand counts as
            // empty. A brand of TCL Roku TV lowercases to tcl roku tv, contains roku and gets the
            // Roku icon, since roku is tested before tcl.
            if ((n ?: "").lowercase(Locale.ROOT).contains("roku")) {
                icon = R.drawable.ic_tv_roku
            } else {
                val n2: String? = DeviceNames.getBrandName(device)
                if ((n2 ?: "").lowercase(Locale.ROOT).contains("tcl")) {
                    icon = R.drawable.ic_tv_tcl
                } else {
                    icon = R.drawable.ic_tv_unknown
                }
            }
        } else {
            icon = R.drawable.ic_tv_unknown
        }

        viewModel.icon.value = icon
        val deviceName = viewModel.name
        val friendlyName: String? = device.getFriendlyName()
        // Falls back to the model name only when the friendly name is null, not when it is empty.
        deviceName.value = friendlyName ?: device.getModelName()
        viewModel.ipAddress.value = device.getIpAddress()
        // Only the first row, at adapter position 0, hides its divider.
        viewModel.showDivider.value = adapterPosition != 0
        val binding: RecyclerItemDeviceBinding = h.binding
        binding.setViewModel(h.viewModel)
    }
}
