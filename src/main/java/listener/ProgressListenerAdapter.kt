package listener

import androidx.lifecycle.viewModelScope
import app.tvremote.drive.DriveItemDownloader
import app.tvremote.drive.DriveViewModel
import com.google.api.client.googleapis.media.MediaHttpDownloader
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remote.RemoteController
import solmenia.app.tvremote.model.GoogleDriveItem

/**
 * Kind 2: progress of a Drive file's download into the cache; once complete the cached file is
 * opened.
 */
class ProgressListenerAdapter(
    private val viewModel: DriveViewModel,
    private val kind: Int,
    private val item: GoogleDriveItem,
    private val activity: RemoteController?
) : MediaHttpDownloaderProgressListener {

    override fun progressChanged(downloader: MediaHttpDownloader) {
        when (downloader.downloadState) {
            MediaHttpDownloader.DownloadState.MEDIA_IN_PROGRESS -> viewModel.downloadProgress.postValue(downloader.progress)
            MediaHttpDownloader.DownloadState.MEDIA_COMPLETE -> {
                viewModel.downloadProgress.postValue(1.0)
                val drive = viewModel.drive ?: return
                // The file is in the cache now, so this run opens it.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    DriveItemDownloader(item, viewModel, activity, drive).download()
                }
            }
            else -> {}
        }
    }
}
