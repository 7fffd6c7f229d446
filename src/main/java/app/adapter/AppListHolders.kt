package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding.AppItemBinding
import app.binding.RecyclerItemAppRokuBinding
import app.binding.RecyclerItemAppSonyBinding
import app.binding.RecyclerItemHeaderBinding
import app.binding.RecyclerItemNativeAdBinding
import solmenia.app.tvremote.R
import solmenia.app.tvremote.model.SonyApp

/*
 * The rows of AppListAdapter. A tap on an app row goes to the adapter's primary listener (launch) and a tap on
 * its star to the secondary listener (favourite), each with the row's position.
 */

class TextHeaderHolder(val binding: RecyclerItemHeaderBinding) : RecyclerView.ViewHolder(binding.root)

class NativeAdHolder(val binding: RecyclerItemNativeAdBinding) : RecyclerView.ViewHolder(binding.root)

class RokuChannelHolder(adapter: AppListAdapter, val binding: RecyclerItemAppRokuBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val viewModel = AppItemViewModel()

    init {
        binding.root.setOnClickListener { adapter.primaryListener(bindingAdapterPosition) }
        binding.favoriteButton.setOnClickListener { adapter.secondaryListener(bindingAdapterPosition) }
    }
}

class SonyAppHolder(adapter: AppListAdapter, val binding: RecyclerItemAppSonyBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val viewModel = AppItemViewModel()

    init {
        binding.root.setOnClickListener { adapter.primaryListener(bindingAdapterPosition) }
        binding.favoriteButton.setOnClickListener { adapter.secondaryListener(bindingAdapterPosition) }
    }

    /** Shows the app's name, its icon URL and its star. */
    fun bind(app: SonyApp) {
        viewModel.title.value = app.title
        viewModel.iconUrl.value = app.icon
        viewModel.favoriteIconRes.value = if (app.isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off
        binding.viewModel = viewModel
    }
}

/** The row of every other brand's app; the subclasses only tell the brands apart. */
open class AppRowHolder(adapter: AppListAdapter, val binding: AppItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val viewModel = AppItemViewModel()

    init {
        binding.root.setOnClickListener { adapter.primaryListener(bindingAdapterPosition) }
        binding.favoriteButton.setOnClickListener { adapter.secondaryListener(bindingAdapterPosition) }
    }
}

class SsAppHolder(adapter: AppListAdapter, binding: AppItemBinding) : AppRowHolder(adapter, binding)

class LgAppHolder(adapter: AppListAdapter, binding: AppItemBinding) : AppRowHolder(adapter, binding)

class FireTvAppHolder(adapter: AppListAdapter, binding: AppItemBinding) : AppRowHolder(adapter, binding)

class GarraliaAppHolder(adapter: AppListAdapter, binding: AppItemBinding) : AppRowHolder(adapter, binding)

class AndroidTvAppHolder(adapter: AppListAdapter, binding: AppItemBinding) : AppRowHolder(adapter, binding)
