/*
 * Turns app lists loaded for three TV platforms into view model state. Each branch stores its list
 * in that platform's field, publishes whether the list is empty and then rebuilds the combined
 * list, so the rebuild sees the new data.
 */
package app.adapter

import solmenia.app.tvremote.model.LGApp
import solmenia.app.tvremote.model.RokuChannel
import solmenia.app.tvremote.model.SonyApp

class AppsListObserver(
    private val viewModel: RemoteAppsViewModel,
    private val action: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (action) {
            // The Roku list arrives wrapped in a Result, and a failure leaves the old channels in
            // place and skips the rebuild.
            0 -> {
                val result = value as Result<*>
                if (result.isSuccess) {
                    val list = result.getOrNull() as List<RokuChannel>
                    viewModel.rokuChannels = list
                    viewModel.favoritesEmptyLiveData.postValue(list.isEmpty())
                    viewModel.buildAppList()
                }
            }
            1 -> {
                val apps = value as List<LGApp>
                viewModel.lgApps = apps
                viewModel.favoritesEmptyLiveData.value = apps.isEmpty()
                viewModel.buildAppList()
            }
            else -> {
                val apps = value as List<SonyApp>
                viewModel.sonyApps = apps
                viewModel.favoritesEmptyLiveData.value = apps.isEmpty()
                viewModel.buildAppList()
            }
        }
    }
}
