/*
 * Defers one device action to a later run. Each instance carries a target, an attempt count and an
 * argument, and run dispatches on kind. The connect and reconnect branches pass attempt plus one
 * back to ListDeviceActivity, so the activity receives the next attempt number.
 */
package app.ui.helper;

import com.connectsdk.device.ConnectableDevice;

import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity;

import androidx.activity.result.ActivityResultRegistry;

/**
 * kind selects the branch: 0 connects, 1 reconnects, and any other value delivers attempt and
 * argument to the ActivityResultRegistry. The registry constructor always sets kind 2.
 */
public final class DeviceActionRunnable implements Runnable {
    public final Object target;
    /**
     * Holds the attempt number for the activity kinds, or the value handed to dispatchResult for
     * the registry kind.
     */
    public final int attempt;
    public final Object argument;
    public final int kind;

    /**
     * When run falls through to its default branch, i and obj go unchanged to dispatchResult.
     */
    public DeviceActionRunnable(ActivityResultRegistry activityHost, int i, Object obj) {
        this.kind = 2;
        this.target = activityHost;
        this.attempt = i;
        this.argument = obj;
    }

    @Override
    public final void run() {
        Object payload;
        Object owner;
        int count;
        switch (this.kind) {
            case 0:
                owner = this.target;
                payload = this.argument;
                count = this.attempt;
                ListDeviceActivity listDeviceActivity = (ListDeviceActivity) owner;
                ConnectableDevice connectableDevice = (ConnectableDevice) payload;
                // Skips the connect once the activity is destroyed or finishing, so no connection
                // starts on a closing screen; in that case this runnable does nothing.
                if (!listDeviceActivity.isDestroyed() && !listDeviceActivity.isFinishing()) {
                    // Example: attempt 2 makes connectDevice receive 3.
                    listDeviceActivity.connectDevice(connectableDevice, count + 1);
                    break;
                }
                break;
            case 1:
                owner = this.target;
                payload = this.argument;
                count = this.attempt;
                ListDeviceActivity retryActivity = (ListDeviceActivity) owner;
                ConnectableDevice retryDevice = (ConnectableDevice) payload;
                // Unlike kind 0, this branch calls connectFireTv without checking the activity
                // state.
                retryActivity.connectFireTv(retryDevice, count + 1);
                break;
            default:
                ((ActivityResultRegistry) this.target).dispatchResult(this.attempt, this.argument);
                break;
        }
    }

    /**
     * kind should be 0 or 1 here, because any other value makes run cast the activity to
     * ActivityResultRegistry.
     */
    public DeviceActionRunnable(ListDeviceActivity listDeviceActivity, ConnectableDevice connectableDevice, int i, int kind) {
        this.kind = kind;
        this.target = listDeviceActivity;
        this.argument = connectableDevice;
        this.attempt = i;
    }
}
