/*
 * Dispatches one-argument callbacks by the kind number given at construction. Each branch casts
 * the two captured values and the argument to the types it expects, so a kind paired with the
 * wrong values fails with a ClassCastException. The branches cover FireTV and Sony pin submission,
 * a Roku guide prompt after failed commands, cancelling a posted runnable, error handling for two
 * view models, the Roku channel install prompt, navigation options, and navigating a back stack
 * entry. Several branches log an analytics event with its name cut to at most 40 characters. Every
 * branch except the last ends by returning Unit.
 */
package app.firetv.commands

import android.app.AlertDialog
import android.os.Handler
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.NavigatorState
import app.mirror.InstallChannelClickListener
import keys.KeyEventType
import app.roku.RokuDeviceManager
import app.peltevo.PairingResultHandler
import app.peltevo.SonyLoginCoroutine
import solmenia.app.tvremote.application.RemoteApplication
import common.StateHolder
import app.support.AppDialogs
import app.ui.dialog.GuideRokuDialogFragment
import app.ui.helper.ConnectResultHandler
import app.media.base.ListViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import solmenia.app.tvremote.ui.fragment.mirror.ScreenMirrorFragment
import googlephotos.ui.GooglePhotosViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One-argument callbacks told apart by [kind]. [first] and [second] hold the
 * values each callback captured.
 */
internal class RemoteActionLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // The verification result reaches the captured callback through verifyPin, not through
            // this return value.
            0 -> {
                // FireTV pin entered: verify it and log the submission
                val deviceId = first as String
                val callback = second as PairingResultHandler
                val pinCode = p1 as String
                FireTVController.verifyPin(pinCode, deviceId, callback)
                val eventName = "zz_firetv_submit_input_pin"
                // The event is logged as soon as verification starts, so it records the submission
                // whatever the pin turns out to be.
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventName.substring(0, minOf(40, eventName.length)),
                    Bundle()
                )
            }

            1 -> {
                // Sony pin entered: log it and submit it on the main dispatcher
                val host = first as String
                val listener = second as ConnectResultHandler
                val pinCode = p1 as String
                val eventName = "zz_sony_submit_input_pin"
                RemoteApplication.instance.firebaseAnalytics.logEvent(
                    eventName.substring(0, minOf(40, eventName.length)),
                    Bundle()
                )
                // The login runs in a new scope on the main dispatcher, so this call returns at
                // once and nothing here waits for the login or cancels it.
                CoroutineScope(Dispatchers.Main).launch { SonyLoginCoroutine(pinCode, host, listener) }
            }

            2 -> {
                // Roku command failed: show the Roku guide once
                val keyAction = first as KeyEventType?
                val activity = second as MainActivity
                val result = p1 as Result<*>
                // All three conditions must hold. A successful result, any discovered Roku device,
                // or a KEY_DOWN action skips the guide; a null keyAction counts as not KEY_DOWN.
                if (result.exceptionOrNull() != null &&
                    RokuDeviceManager.discoveredDevices.isEmpty() &&
                    keyAction != KeyEventType.KEY_DOWN
                ) {
                    // Looking up the dialog by the same tag used in show keeps repeated failures
                    // from stacking several guides.
                    val guide = activity.supportFragmentManager
                        .findFragmentByTag("GuideRokuDialogFragment") as? BottomSheetDialogFragment
                    // A guide that was found but is no longer added has been dismissed, so it is
                    // shown again.
                    if (guide == null || !guide.isAdded) {
                        val eventName = "zz_roku_tv_block_connection"
                        RemoteApplication.instance.firebaseAnalytics.logEvent(
                            eventName.substring(0, minOf(40, eventName.length)),
                            Bundle()
                        )
                        GuideRokuDialogFragment().show(activity.supportFragmentManager, "GuideRokuDialogFragment")
                    }
                }
            }

            3 -> {
                // cancelled delay: drop the pending runnable
                val dispatcher = first as Handler
                val block = second as Runnable
                // removeCallbacks drops every pending post of this runnable on the handler; a
                // runnable that already ran is unaffected.
                dispatcher.removeCallbacks(block)
            }

            4 -> {
                // captured: vm, context; arg: throwable
                val vm = first as GooglePhotosViewModel
                val context = second as Context
                val throwable = p1 as Throwable
                // The loading and error flags change before the dialog appears, so observers
                // update even if the dialog cannot be shown.
                vm.isLoading.value = false
                vm.isError.value = true
                // The message is the throwable's localized message, which can be null.
                AppDialogs.showAlertDialog(
                    context = context,
                    title = context.getString(R.string.error),
                    message = throwable.localizedMessage,
                    positiveText = context.getString(R.string.ok),
                    showNegative = false
                )
                throwable.printStackTrace()
            }

            5 -> {
                // captured: vm, activity; arg: throwable
                val vm = first as ListViewModel
                val activity = second as FragmentActivity
                val throwable = p1 as Throwable
                // The view model state is updated even when the activity is finishing; only the
                // dialog is skipped.
                vm.setLoading(false)
                vm.setError(true)
                if (!activity.isFinishing) {
                    AppDialogs.showAlertDialog(
                        context = activity,
                        title = activity.getString(R.string.error),
                        message = throwable.localizedMessage,
                        positiveText = activity.getString(R.string.ok),
                        showNegative = false
                    )
                }
            }

            6 -> {
                // captured: progressDialog, result; arg: success
                val progressDialog = first as StateHolder
                val result = second as ScreenMirrorFragment
                val success = p1 as Boolean
                // The progress dialog is dismissed first on both outcomes, so it never stays on
                // screen under the result dialog.
                progressDialog.dismiss()
                if (success) {
                    val context = result.context
                    if (context != null) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle(result.getString(R.string.request_install_roku_channel_alert_title))
                        builder.setMessage(result.getString(R.string.request_install_roku_channel_alert_message))
                        builder.setCancelable(false)
                        // The positive and negative buttons use the same listener class with kinds
                        // 0 and 1, both bound to the fragment.
                        builder.setPositiveButton(
                            result.getString(R.string.request_install_roku_channel_alert_action),
                            InstallChannelClickListener(result, 0)
                        )
                        builder.setNegativeButton(
                            result.getString(R.string.cancel),
                            InstallChannelClickListener(result, 1)
                        )
                        val dialog = builder.create()
                        // The dialog is stored on the fragment so its buttons can be reached below
                        // and the fragment keeps a reference to it.
                        result.alertDialog = dialog
                        if (dialog != null) {
                            dialog.show()
                        }
                        // The button colours are set after show, because an AlertDialog creates
                        // its buttons only when shown; before that, getButton returns null and the
                        // safe calls skip the colouring.
                        result.alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                            ContextCompat.getColor(context, R.color.bt_rounded_blue_permanent)
                        )
                        result.alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                            ContextCompat.getColor(context, R.color.bt_rounded_blue_permanent)
                        )
                    }
                    // This name has 41 characters, so the 40-character cut logs it without its
                    // final letter. The event is logged even when the fragment has no context.
                    val eventName = "zz_request_install_roku_channel_succeeded"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventName.substring(0, minOf(40, eventName.length)),
                        Bundle()
                    )
                } else {
                    val context = result.context
                    if (context != null) {
                        AppDialogs.showAlertDialog(
                            context = context,
                            title = result.getString(R.string.error),
                            message = result.getString(R.string.request_install_roku_channel_failed),
                            showNegative = false
                        )
                    }
                    // This name has 38 characters, so it is logged whole.
                    val eventName = "zz_request_install_roku_channel_failed"
                    RemoteApplication.instance.firebaseAnalytics.logEvent(
                        eventName.substring(0, minOf(40, eventName.length)),
                        Bundle()
                    )
                }
            }

            // A library's connection-closed callback: its classes (a connection with a client scope, a helper
            // holding callbacks) are in no served library and nowhere in the tree; nothing builds this case:
            // 7 -> {
                // // connection closed: cancel its scope, clear the callbacks and resume the waiter
                // val helper = first as AppUtils
                // @Suppress("UNCHECKED_CAST")
                // val clientRef = second as AtomicReference<CancellableContinuation<Unit>?>
                // val connection = p1 as ClientConnection
                // // Cancelling the client scope stops its running work before the callbacks are
                // // dropped.
                // connection.client.scope.cancel()
                // helper.callbacks.clear()
                // // getAndSet(null) hands the continuation out once, so a second close cannot resume
                // // it again, which would throw.
                // clientRef.getAndSet(null)?.resume(Unit)
            // }
            7 -> Unit

            8 -> {
                // navigation options: no animation, and pop to the start destination when changing graphs
                val node = first as NavDestination
                val navController = second as NavController
                val builder = p1 as NavOptionsBuilder
                // Zero for enter and exit means no animation resource, so the switch happens
                // without a transition.
                builder.anim {
                    enter = 0
                    exit = 0
                }
                // The start destination is popped only when the target is a graph whose hierarchy
                // does not contain the current destination's parent, so this applies only when
                // moving into another graph.
                if (node is NavGraph &&
                    node.hierarchy.none { it == navController.currentDestination?.parent }
                ) {
                    // With saveState set, the popped entries' state is saved so it can be restored
                    // when returning to that graph.
                    builder.popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                }
            }

            else -> {
                // navigates one back stack entry and returns the entry to keep, or null
                @Suppress("UNCHECKED_CAST")
                val navigator = first as Navigator<NavDestination>
                val navOptions = second as NavOptions?
                val backStackEntry = p1 as NavBackStackEntry
                val destination = backStackEntry.destination
                // The navigator receives the entry's own arguments and the captured options, with
                // no navigator extras.
                val navigated = navigator.navigate(destination, backStackEntry.arguments, navOptions, null)
                return when {
                    // A null result means the navigator did not add the destination, so no entry
                    // is kept.
                    navigated == null -> null
                    // When the navigator kept the requested destination, the existing entry is
                    // reused as it is.
                    navigated == destination -> backStackEntry
                    // Navigator.state is protected: it is read here as Navigator's own navigate does.
                    else -> (Navigator::class.java.getDeclaredMethod("getState").also { it.isAccessible = true }
                        .invoke(navigator) as NavigatorState).createBackStackEntry(
                        navigated,
                        navigated.addInDefaultArgs(backStackEntry.arguments)
                    )
                }
            }
        }
        // Every branch except the last falls through to here, so those callbacks always return
        // Unit.
        return Unit
    }
}
