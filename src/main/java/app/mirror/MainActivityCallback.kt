/*
 * Runs as a one-argument function for MainActivity, and action decides what the argument is. With
 * 0 it expects a list of ExternalInputInfo and offers their names in a single-choice dialog. With
 * 1 it expects a pairing type and opens the matching pairing dialog. With 2 or any other value it
 * expects a nullable Boolean and hands follow-up work to the UI thread. Each branch casts p1
 * without a type test first, so wiring a callback to the wrong source throws ClassCastException.
 */
package app.mirror

import android.app.AlertDialog
import app.remote.control.CaptureLambda
import com.connectsdk.core.ExternalInputInfo
import com.connectsdk.service.DeviceService
import app.support.ActionClickListener
import app.support.CancelOnClickListener
import app.support.DialogButtonListener
import androidx.core.content.ContextCompat
import solmenia.app.tvremote.R
import solmenia.app.tvremote.ui.activity.MainActivity
import app.tvremote.tasks.TaskRunnable
import java.util.ArrayList
import kotlin.jvm.internal.Ref

// Callback for MainActivity events, selected by action.
class MainActivityCallback(
    @JvmField val activity: MainActivity,
    @JvmField val action: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val a = this.activity
        when (action) {
            0 -> {
                val list = p1 as List<*>
                // An empty list shows no dialog at all.
                if (!list.isEmpty()) {
                    val list2 = ArrayList<String>()
                    val it = list.iterator()
                    while (it.hasNext()) {
                        // Names are added in the list's order, so a choice index points at the
                        // same element in the list handed to CaptureLambda.
                        val obj = it.next() as ExternalInputInfo
                        list2.add(obj.name)
                    }
                    val stringArray = list2.toTypedArray()
                    val selectAction = CaptureLambda(list, 1)
                    val builder = AlertDialog.Builder(a)
                    builder.setTitle(a.getString(R.string.sources))
                    // One IntRef object goes to both the item listener and the OK listener, so
                    // they share one selection slot. Its starting -1 matches the -1 passed to
                    // setSingleChoiceItems, which means no item starts checked.
                    val selectedIndex = Ref.IntRef()
                    selectedIndex.element = -1
                    builder.setSingleChoiceItems(
                        stringArray,
                        -1,
                        ActionClickListener(selectedIndex, 1)
                    )
                    builder.setPositiveButton(
                        a.getString(R.string.ok),
                        DialogButtonListener(0, selectAction, selectedIndex)
                    )
                    builder.setNegativeButton(
                        a.getString(R.string.cancel),
                        CancelOnClickListener(1)
                    )
                    builder.create().show()
                    return
                }
                return
            }
            1 -> {
                val pairingType = p1 as DeviceService.PairingType
                when (pairingType) {
                    DeviceService.PairingType.FIRST_SCREEN -> {
                        // The !! throws if confirmDialog was never set.
                        val dialog = a.confirmDialog!!
                        dialog.show()
                        return
                    }
                    DeviceService.PairingType.PIN_CODE, DeviceService.PairingType.MIXED -> {
                        val dialog2 = a.inputDialog
                        if (dialog2 != null) {
                            dialog2.show()
                            // AlertDialog.getButton returns null until the dialog has been shown,
                            // so the buttons are tinted only after show().
                            val textButtonPin = a.inputDialog!!.getButton(
                                AlertDialog.BUTTON_POSITIVE
                            )
                            textButtonPin.setTextColor(
                                ContextCompat.getColor(
                                    a,
                                    R.color.colorPrimary
                                )
                            )
                            val cancelButtonPin = a.inputDialog!!.getButton(
                                AlertDialog.BUTTON_NEGATIVE
                            )
                            cancelButtonPin.setTextColor(
                                ContextCompat.getColor(
                                    a,
                                    R.color.colorPrimary
                                )
                            )
                            return
                        }
                        return
                    }
                    // NONE opens nothing.
                    DeviceService.PairingType.NONE -> return
                }
            }
            2 -> {
                val booleanValue = p1 as Boolean?
                if (!a.isFinishing && !a.isDestroyed) {
                    a.runOnUiThread(TaskRunnable(3, a, booleanValue))
                }
                return
            }
            else -> {
                val booleanValue2 = p1 as Boolean?
                a.runOnUiThread(MainActivityRunnable(a, 2))
                return
            }
        }
    }
}
