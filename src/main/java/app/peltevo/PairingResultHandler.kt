/*
 * Acts as a (Boolean, Throwable?) callback, and its mode is fixed by the constructor used. Type 0
 * follows a login attempt keyed by value: success is forwarded and logged. Any other failure
 * clears the stored registration and opens a PIN dialog, whose actions report back through the
 * same ConnectResultHandler. Type 1 refreshes ListDeviceActivity and reports the device or the
 * error, but only while the activity is alive.
 */
package app.peltevo

import app.support.AppDialogs
import app.tvremote.tasks.TaskRunnable
import app.firetv.commands.RemoteActionLambda
import app.ui.helper.ConnectResultHandler
import app.ui.helper.ListDeviceRunnable
import android.os.Bundle
import com.connectsdk.device.ConnectableDevice
import solmenia.app.tvremote.R
import solmenia.app.tvremote.application.RemoteApplication
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity

// Type 0 handles the result of a Sony login, type 1 the result of connecting a device
class PairingResultHandler private constructor(
    private val type: Int,
    private val function: ConnectResultHandler?,
    private val value: String?,
    private val activity: ListDeviceActivity,
    private val sonyDevice: ConnectableDevice?,
    private val sonySession: ConnectableDevice?) : Function2<Boolean, Throwable?, Unit>{

    constructor(function: ConnectResultHandler, value: String, activity: ListDeviceActivity) :
        this(0, function, value, activity, null, null)

    constructor(activity: ListDeviceActivity, sonyDevice: ConnectableDevice?, sonySession: ConnectableDevice?) :
        this(1, null, null, activity, sonyDevice, sonySession)

    override fun invoke(status: Boolean, err: Throwable?) {
        if (type == 0){
            // The type-0 constructor always supplies function and value, so these !! hold in this
            // branch.
            val function = function!!
            if (status){
                function.invoke(true, err)
                val params = Bundle()
                // event names are cut to 40 characters
                val eventName = "zz_sony_old_session_connected".let { it.substring(0, minOf(40, it.length)) }
                RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
            }else{
                // "1002" comes from PinCancelHandler or from a login exception, and it is passed
                // on without asking for a PIN again. Any other failure, such as "1001" or a null
                // err, leads to the dialog.
                if (err?.message == "1002"){
                    function.invoke(false, err)
                }else{
                    PelteVoHelper.putRegisteredDevice(value!!, null) // delete data stored
                    val params = Bundle()
                    // Here minOf(40, 22) keeps all 22 characters.
                    val eventName = "zz_sony_show_input_pin".let { it.substring(0, minOf(40, it.length)) }
                    RemoteApplication.instance.firebaseAnalytics.logEvent(eventName, params)
                    // The actions follow the ok, skip and cancel labels in order. The typed text
                    // goes to RemoteActionLambda along with value and function.
                    AppDialogs.showInputDialog(activity, activity.getString(R.string.pin_required), activity.getString(R.string.pin_msg),
                        activity.getString(R.string.ok), activity.getString(R.string.skip), activity.getString(R.string.cancel),
                        { RemoteActionLambda(1, value, function)(it) },
                        PinCancelHandler(function, 0),
                        PinCancelHandler(function, 1)
                    )
                }
            }
        }else {
            // The list refresh is posted to the UI thread, but onDeviceConnected runs on whatever
            // thread called invoke.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.runOnUiThread(ListDeviceRunnable(activity, 5))
                if (status) {
                    // sonyDevice is preferred; if both are null, null is passed.
                    activity.onDeviceConnected(sonyDevice ?: sonySession)
                } else {
                    if (err != null && !activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(TaskRunnable(4, activity, err))
                    }
                }
            }
        }
    }
}
