/*
 * Lists a playlist's channels, one data-bound row each. updateChannels replaces the whole list and
 * redraws every row, and each row's click hands that row's channel to the callback.
 */
package iptv

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerItemM3uItemBinding
import solmenia.app.tvremote.model.M3UItem

/**
 * The channels of a playlist; a tap hands the channel to the callback.
 */
class ChannelsAdapter(private val context: Context, private val callback: (M3UItem) -> Unit) :
    RecyclerView.Adapter<ChannelsAdapter.ChannelViewHolder>() {

    private var channels: List<M3UItem> = emptyList()

    fun updateChannels(channels: List<M3UItem>) {
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val binding = RecyclerItemM3uItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChannelViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.binding.item = channel
        // Set again on every bind, so a recycled row reports the channel it shows now and not the
        // one it was first bound to.
        holder.binding.root.setOnClickListener { callback(channel) }
    }

    class ChannelViewHolder(val binding: RecyclerItemM3uItemBinding) : RecyclerView.ViewHolder(binding.root)
}
