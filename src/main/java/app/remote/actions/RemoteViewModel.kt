/*
 * Holds remote-screen state as LiveData and stores which directional control the user picked.
 * Setting controlType updates the three mode flags so that exactly one is true, and saves the
 * choice as 0, 1 or 2 under "type_control". refresh reloads the layout flags from CastManager,
 * then assigns controlType from the saved value through the same setter.
 */
package app.remote.actions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cast.listeners.CastManager
import app.remote.model.ControlType
import keys.InputSource
import app.support.FavoritesStore

class RemoteViewModel : ViewModel() {
    /**
     * The initializer sets the field without running the setter, so nothing is saved until the
     * first assignment; arrowMode starting true matches ARROW.
     */
    var controlType: ControlType = ControlType.ARROW
        set(value) {
            field = value
            arrowMode.value = value == ControlType.ARROW
            touchpadMode.value = value == ControlType.TOUCHPAD
            keypadMode.value = value == ControlType.KEYPAD
            (FavoritesStore.instance ?: FavoritesStore(1).also { FavoritesStore.instance = it }).putInt(when (field) { ControlType.ARROW -> 0; ControlType.TOUCHPAD -> 1; ControlType.KEYPAD -> 2 }, "type_control")
        }
    val powerStatus = MutableLiveData(true)
    val connectedStatus = MutableLiveData(false)
    val lockStatus = MutableLiveData(false)
    val standbyStatus = MutableLiveData(false)
    val nightModeStatus = MutableLiveData(false)
    val soundStatus = MutableLiveData(false)
    val inputLockStatus = MutableLiveData(false)
    val inputSources = listOf(InputSource.INPUTTUNER, InputSource.INPUTHDMI1, InputSource.INPUTHDMI2, InputSource.INPUTHDMI3, InputSource.INPUTHDMI4, InputSource.INPUTAV1)
    var selectedIndex = 0
    val arrowMode = MutableLiveData(true)
    val touchpadMode = MutableLiveData(false)
    val keypadMode = MutableLiveData(false)

    // Exposed references to the state holders above
    @JvmField val powerStatusData = powerStatus
    @JvmField val connectedStatusData = connectedStatus
    @JvmField val lockStatusData = lockStatus
    @JvmField val standbyStatusData = standbyStatus
    @JvmField val nightModeStatusData = nightModeStatus
    @JvmField val soundStatusData = soundStatus
    @JvmField val inputLockStatusData = inputLockStatus
    @JvmField val arrowModeData = arrowMode
    @JvmField val touchpadModeData = touchpadMode
    @JvmField val keypadModeData = keypadMode

    fun refresh() {
        // One flag per remote layout (the binding shows the layout whose flag is set), from the
        // same CastManager choices as the fragment's layout pick; with no device the standard one.
        powerStatus.value = !CastManager.hasDevice() || CastManager.usesStandardRemote()
        connectedStatus.value = CastManager.usesExtendedRemote()
        lockStatus.value = CastManager.usesTouchRemote()
        standbyStatus.value = CastManager.usesSimpleRemote()
        nightModeStatus.value = CastManager.fullRemoteEnabled
        soundStatus.value = CastManager.compactRemoteEnabled
        inputLockStatus.value = CastManager.classicRemoteEnabled
        // Any saved value other than 0 or 1 maps to KEYPAD, and because this assignment runs the
        // setter, 2 is then written back. The store is created with FavoritesStore(1) if no
        // instance exists yet.
        controlType = (FavoritesStore.instance ?: FavoritesStore(1).also { FavoritesStore.instance = it }).getControlType().let { when (it) { 0 -> ControlType.ARROW; 1 -> ControlType.TOUCHPAD; else -> ControlType.KEYPAD } }
    }
}
