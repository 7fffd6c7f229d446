/*
 * Opens a Google Drive media file from the app cache, or downloads it into the cache first.
 * download() builds a cache path from the item's id and extension. If that file exists, a
 * coroutine on the main thread checks the view model's openPending flag. It then picks a media
 * type from the MIME prefix, sends images to CastManager or passes audio and video to the
 * activity, logs an analytics event and clears the flag. Otherwise the file is streamed from Drive
 * into the cache with progress reported through a listener, and the file is deleted if the
 * download does not finish.
 */
package app.tvremote.drive

import solmenia.app.tvremote.application.RemoteApplication
import remote.RemoteController
import util.StringHelper
import listener.ProgressListenerAdapter
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.cast.listeners.CastManager
import com.google.api.services.drive.Drive
import solmenia.app.tvremote.model.GoogleDriveItem
import solmenia.app.tvremote.model.MediaItem
import solmenia.app.tvremote.ui.activity.MainActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.MediaType

class DriveItemDownloader(
    private val item: GoogleDriveItem,
    private val viewModel: DriveViewModel,
    private val activity: RemoteController?,
    private val drive: Drive,
) {
    fun download() {
        // The same path is used for the cache check and the download target, so a later call finds
        // the finished download; e.g. id "abc" with extension "mp4" gives "<cacheDir>/abc.mp4".
        val localPath =
            RemoteApplication.instance.cacheDir.toString() + File.separator + item.id + '.' + item.fileExtension
        if (File(localPath).exists()) {
            // Already cached: open it on the main thread
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // Opening happens only while openPending is true, and it is set back to false at
                // the end, so a repeated call on the same cached file does nothing until the flag
                // is raised again.
                if (viewModel.openPending.value == true) {
                    val localPath2 =
                        RemoteApplication.instance.cacheDir.toString() + File.separator + item.id + '.' + item.fileExtension
                    // Any MIME type that starts with neither "video/" nor "audio/" is treated as
                    // an image and goes to CastManager.
                    val mediaType = if (item.mimeType.startsWith("video/")) {
                        MediaType.VIDEO
                    } else if (item.mimeType.startsWith("audio/")) {
                        MediaType.AUDIO
                    } else {
                        MediaType.IMAGE
                    }
                    val mediaItem = MediaItem(item.name, localPath2, item.thumbnailLink, mediaType)
                    if (mediaType == MediaType.IMAGE) {
                        CastManager.playItem(mediaItem)

                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            StringHelper.truncate(
                                40,
                                22,
                                0,
                                "zz_cast_photo_gg_drive",
                                "substring(...)",
                            ),
                            Bundle()
                        )
                    } else {
                        (activity as MainActivity?)?.openMediaItem(arrayListOf(mediaItem), 0)
                        // Audio and video are handed to the activity as a one-item list starting
                        // at index 0; only the logged event name differs between them.
                        if (mediaType == MediaType.VIDEO) {
                            RemoteApplication.instance.firebaseAnalytics.logEvent(
                                StringHelper.truncate(
                                    40,
                                    22,
                                    0,
                                    "zz_cast_video_gg_drive",
                                    "substring(...)",
                                ),
                                Bundle()
                            )
                        } else {
                            RemoteApplication.instance.firebaseAnalytics.logEvent(
                                StringHelper.truncate(
                                    40,
                                    22,
                                    0,
                                    "zz_cast_audio_gg_drive",
                                    "substring(...)",
                                ),
                                Bundle()
                            )
                        }
                    }
                    viewModel.openPending.value = false
                }
            }
        } else {
            // Download into the cache, reporting progress
            val fileOutputStream = FileOutputStream(localPath)
            // completed becomes true only after the download and flush succeed.
            var completed = false
            try {
            drive.files().get(item.id).apply {
                // The listener reports progress for this item, and the downloader fetches the file
                // in chunks of 1000000 bytes; executeMediaAndDownloadTo blocks the calling thread
                // until the whole file is written.
                mediaHttpDownloader.setProgressListener(ProgressListenerAdapter(viewModel, 2, item, activity)).setChunkSize(1000000)
            }.executeMediaAndDownloadTo(fileOutputStream)
            fileOutputStream.flush()
            completed = true
            } finally {
                fileOutputStream.close()
                // Removing an unfinished file matters because the exists() check above would
                // otherwise treat a partial download as cached.
                if (!completed) File(localPath).delete()
            }
        }
    }
}
