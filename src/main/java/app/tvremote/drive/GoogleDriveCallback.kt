package app.tvremote.drive

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remote.RemoteController

/**
 * A click on a Drive row: a folder is opened in the list, a file is fetched into the cache and
 * opened on the TV.
 */
class GoogleDriveCallback(private val viewModel: DriveViewModel, private val controller: RemoteController?) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val item = viewModel.files.value?.getOrNull(position) ?: return
        if (item.mimeType.endsWith(".folder")) {
            viewModel.folderIds.add(item.id)
            viewModel.folderNames.add(item.name)
            viewModel.loadFolder(item.id)
        } else {
            val drive = viewModel.drive ?: return
            viewModel.openPending.value = true
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                DriveItemDownloader(item, viewModel, controller, drive).download()
            }
        }
    }
}
