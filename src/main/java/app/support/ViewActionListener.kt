/*
 * Runs one of several click actions picked by actionId, casting target to the type that action
 * expects: cancelling a dialog, closing the device list, opening an album or bucket detail screen
 * with arguments read from a view model, or starting sign-in from the Drive or Photos fragment.
 * The navigation actions read current values and navigate only when every value they need is
 * non-null, so a click before the data arrives does nothing. Any id above 5 falls to the Photos
 * case.
 */
package app.support

import android.app.AlertDialog
import android.os.Build
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import app.tvremote.drive.DriveViewModel
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import solmenia.app.tvremote.ui.fragment.googledrive.GoogleDriveFragment
import solmenia.app.tvremote.ui.fragment.googlephotos.GooglePhotosFragment
import googlephotos.ui.GooglePhotosViewModel
import app.media.list.AlbumsViewHolder
import app.media.list.VideosViewHolder
import photo.PhotoHolder
import photo.PhotoState

class ViewActionListener(
    private val target: Any,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                (target as AlertDialog).cancel()
            }

            1 -> {
                val global: ListDeviceActivity = target as ListDeviceActivity
                // Result code 0 is set before finish so it reaches the caller with this exit.
                global.setResult(0)
                global.finish()
                // overridePendingTransition is deprecated from API 34, so the slide-out animation
                // is only set on older releases; it follows finish so it applies to this exit.
                if (Build.VERSION.SDK_INT < 34) {
                    global.overridePendingTransition(R.anim.anim_no, R.anim.anim_bottom_out)
                }
            }

            2 -> {
                val v1 = (target as VideosViewHolder).binding
                val s2 = v1.videosViewModel
                val d = s2?.exposedItems?.value
                if (d != null) {
                    val d1 = v1.videosViewModel
                    val d2 = d1?.exposedSelectedId?.value
                    if (d2 != null) {
                        // The title comes from exposedItems and the album id from
                        // exposedSelectedId; both must be present before navigating.
                        val args = bundleOf(
                            Pair("title", d),
                            Pair("album_id", d2)
                        )
                        // Navigation.findNavController finds the controller from the clicked view,
                        // so the view must sit inside a navigation host.
                        Navigation.findNavController(v).navigate(
                            R.id.navigate_to_album_detail,
                            args,
                            null
                        )
                    }
                }
            }

            3 -> {
                val v1 = (target as AlbumsViewHolder).binding
                val s2 = v1.albumsViewModel
                val d = s2?.exposedAlbums?.value
                if (d != null) {
                    val d1 = v1.albumsViewModel
                    val d2 = d1?.exposedLoading?.value
                    if (d2 != null) {
                        // Goes to the same destination as action 2, but with the key artist_id in
                        // place of album_id and the value taken from exposedLoading.
                        val args = bundleOf(
                            Pair("title", d),
                            Pair("artist_id", d2)
                        )
                        Navigation.findNavController(v).navigate(
                            R.id.navigate_to_album_detail,
                            args,
                            null
                        )
                    }
                }
            }

            4 -> {
                val h: PhotoHolder = target as PhotoHolder
                val s = h.viewModel
                // state is read again before each value, and each read is null-checked on its own.
                val d2: PhotoState? = s.state
                val d3 = d2?.title?.value
                if (d3 != null) {
                    val d4: PhotoState? = s.state
                    val d5 = d4?.bucketId?.value
                    if (d5 != null) {
                        val d6: PhotoState? = s.state
                        val d7 = d6?.isPhoto?.value
                        if (d7 != null) {
                            // Title, bucket id and photo flag go together in one bundle for the
                            // bucket detail destination.
                            val bundle = bundleOf(
                                Pair("title", d3),
                                Pair("bucket_id", d5),
                                Pair("is_photo", d7)
                            )
                            Navigation.findNavController(v).navigate(
                                R.id.navigate_to_bucket_detail,
                                bundle,
                                null
                            )
                        }
                    }
                }
            }

            5 -> {
                val drive: GoogleDriveFragment = target as GoogleDriveFragment
                val h: DriveViewModel = drive.viewModel
                // The view model gets the host activity and the fragment's two launchers;
                // requireActivity throws IllegalStateException if the fragment is not attached.
                h.startSignIn(
                    drive.requireActivity(),
                    drive.settingsLauncher,
                    drive.permissionLauncher
                )
            }

            else -> {
                // Every id other than 0 to 5 ends up here, so in that case target must be a
                // GooglePhotosFragment.
                val photos: GooglePhotosFragment = target as GooglePhotosFragment
                val v1: GooglePhotosViewModel = photos.viewModel
                v1.startSignIn(
                    photos.requireActivity(),
                    photos.settingsLauncher,
                    photos.permissionLauncher
                )
            }
        }
    }
}
