/*
 * Routes each flow value to one of three targets chosen by kind. Kind 0 passes it to
 * MirrorViewModel.handleServiceMessage, and kind 1 drives MainActivity's capture-permission
 * request and screen updates. Any other kind ignores the value and resumes a SessionManager. The
 * activity path relies on castPermissionPending, shared with BaseCastActivity, to request
 * permission once per active period.
 */
package app.mirror

import android.content.ActivityNotFoundException
import android.content.Context
import android.media.projection.MediaProjectionManager
import app.service.ServiceMessage
import app.session.DisconnectedState
import app.session.SessionManager
import rating.ReviewLauncher
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.mirror.ScreenMirrorFragment
import kotlinx.coroutines.flow.FlowCollector

class ServiceMessageCollector(
    private val target: Any,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (target as MirrorViewModel).handleServiceMessage(value as ServiceMessage)
            }
            1 -> {
                val message = value as ServiceMessage
                val activity = target as MainActivity

                if (message.active) {
                    // The flag makes an active message request capture permission only once. The
                    // next inactive message clears it, so a later active message asks again.
                    if (!activity.castPermissionPending) {
                        activity.castPermissionPending = true

                        // The open alert is closed and forgotten before the permission request
                        // starts.
                        if (activity.dialog != null) {
                            activity.dialog!!.dismiss()
                        }
                        activity.dialog = null

                        val mediaProjectionManager =
                            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        try {
                            val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
                            activity.permissionLauncher.launch(captureIntent)
                        } catch (e: ActivityNotFoundException) {
                            activity.showAlert(R.string.remote_not_supported_title, R.string.remote_not_supported)
                            ReviewLauncher.show(activity)
                        }
                    }
                } else {
                    activity.castPermissionPending = false
                }

                // Updates reach the view model and fragment only while the activity is resumed.
                // The safe casts leave the fragment untouched when the primary navigation fragment
                // is not a ScreenMirrorFragment.
                if (activity.resumed) {
                    activity.viewModel.handleServiceMessage(message)

                    val mirrorContainer =
                        activity.supportFragmentManager.findFragmentById(R.id.contentContainer)
                    val fragment =
                        mirrorContainer?.childFragmentManager?.primaryNavigationFragment as? ScreenMirrorFragment
                    fragment?.updateState(message.ready)
                }
            }
            else -> {
                val sm = target as SessionManager
                // A disconnected session is left as it is; any other state is resumed with true.
                if (sm.state.current() !is DisconnectedState) {
                    SessionManager.resume(sm, true)
                }
            }
        }
    }
}
