/*
 * Performs one of several UI actions on a device-list activity, chosen by an integer code given at
 * construction. Most codes dismiss the activity's progress dialog, and some also clear that field.
 * Others show an alert, restart discovery with an empty list, or flag an empty result. run does no
 * thread switching itself, so it must run on the main thread, which ConnectResultHandler arranges
 * with runOnUiThread.
 */
package app.ui.helper

import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import android.os.Bundle
import app.support.AppDialogs
import common.StateHolder
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity
import util.StringHelper

class ListDeviceRunnable : Runnable {
    /**
     * Holds a strong reference to the activity until the runnable is run or dropped.
     */
    private val activity: ListDeviceActivity
    private val action: Int

    constructor(activityVar: ListDeviceActivity, actionVar: Int) {
        activity = activityVar
        action = actionVar
    }

    override fun run() {
        val activityVar: ListDeviceActivity = activity
        when (action) {
            0 -> {
                // Codes 0 and 1 only dismiss and leave the field set, so later code can still
                // reach the same dialog through it.
                run {
                    val dialog: StateHolder? = activityVar.progressDialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            }

            1 -> {
                val dialog: StateHolder? = activityVar.progressDialog
                if (dialog != null) {
                    dialog.dismiss()
                }
            }

            2 -> {
                run {
                    val dialog: StateHolder? = activityVar.progressDialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    // Clearing the field after dismissing lets later code see that no dialog is
                    // showing; codes 5, 8 and 9 do the same.
                    activityVar.progressDialog = null
                }
            }

            3 -> {
                // An exception from showing the alert is printed instead of propagating out of
                // run.
                try {
                    AppDialogs.showAlert(
                        activityVar,
                        activityVar.getString(R.string.connect_failed_title),
                        activityVar.getString(R.string.sony_connect_failed_message),
                        activityVar.getString(R.string.ok),
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            4 -> {
                try {
                    AppDialogs.showAlert(
                        activityVar,
                        activityVar.getString(R.string.sony_enable_renderer_title),
                        activityVar.getString(R.string.sony_enable_renderer_message),
                        activityVar.getString(R.string.ok),
                        null
                    )
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }

            5 -> {
                run {
                    val dialog: StateHolder? = activityVar.progressDialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    activityVar.progressDialog = null
                }
            }

            6 -> {
                val deviceAdapter: DeviceAdapter2 = activityVar.deviceAdapter
                // Items are cleared and notifyDataSetChanged is called together, so the
                // RecyclerView does not bind positions that no longer exist. isSearching is set
                // before startDiscovery.
                deviceAdapter.items.clear()
                deviceAdapter.notifyDataSetChanged()
                activityVar.getViewModel().isSearching.value = true
                activityVar.startDiscovery()
            }

            7 -> {
                run {
                    val deviceAdapter2: DeviceAdapter2 = activityVar.deviceAdapter
                    // noDeviceFound is set to true or false on every run of this code, and the
                    // event is logged only when the list is empty.
                    val isEmpty: Boolean = deviceAdapter2.items.size == 0
                    activityVar.getViewModel().noDeviceFound.value = isEmpty
                    if (isEmpty) {
                        val param: Bundle = Bundle()
                        val sb: String = StringHelper.truncate(40, 19, 0, "zz_device_not_found", "substring(...)")
                        RemoteApplication.instance.firebaseAnalytics.logEvent(sb, param)
                    }
                }
            }

            8 -> {
                run {
                    val dialog: StateHolder? = activityVar.progressDialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    activityVar.progressDialog = null
                }
            }

            9 -> {
                run {
                    val dialog: StateHolder? = activityVar.progressDialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    activityVar.progressDialog = null
                }
            }

            else -> {
                // Any unlisted code shows the same failure title and Sony message as code 3, using
                // the showAlert overload that takes no OK label or listener.
                try {
                    AppDialogs.showAlert(
                        activityVar,
                        activityVar.getString(R.string.connect_failed_title),
                        activityVar.getString(R.string.sony_connect_failed_message)
                    )
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            }
        }
    }
}
