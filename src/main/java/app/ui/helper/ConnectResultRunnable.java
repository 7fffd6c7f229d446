package app.ui.helper;

import app.support.AppDialogs;

import common.StateHolder;

import connection.ConnectionState;

import com.connectsdk.device.ConnectableDevice;

import solmenia.app.tvremote.R;
import solmenia.app.tvremote.ui.activity.device.ListDeviceActivity;

/**
 * Reports a device connection result to ListDeviceActivity (type 0). The class also held Crashlytics' own
 * event-persisting lambda (type 1: an event, its metadata and a flag for SessionReportingCoordinator); the served
 * Crashlytics runs that itself, and its target is private there, so that part is not kept.
 */
public final class ConnectResultRunnable implements Runnable {
    public final int type;
    public final Object owner;
    public final boolean flag;
    public final Object subject;
    public final Object detail;

    public ConnectResultRunnable(ListDeviceActivity listDeviceActivity, boolean succeeded, ConnectableDevice connectableDevice, Throwable th) {
        this.type = 0;
        this.owner = listDeviceActivity;
        this.flag = succeeded;
        this.subject = connectableDevice;
        this.detail = th;
    }

    @Override
    public final void run() {
        Throwable error;
        ListDeviceActivity activity;
        ConnectableDevice connectableDevice;
        StateHolder dialog;
        switch (this.type) {
            case 0:
                activity = (ListDeviceActivity) this.owner;
                connectableDevice = (ConnectableDevice) this.subject;
                error = (Throwable) this.detail;
                // The progress dialog is dismissed and cleared before the outcome is handled,
                // whether the connection succeeded or failed.
                dialog = activity.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.progressDialog = null;
                // This is an assignment, not a comparison: the global ConnectionState.connected
                // takes the outcome, and the branch then tests it.
                if (ConnectionState.connected = this.flag) {
                    activity.onDeviceConnected(connectableDevice);
                } else if (error != null) {
                    try {
                        AppDialogs.showAlertDialog(activity, activity.getString(R.string.connect_failed_title), error.getLocalizedMessage(), activity.getString(R.string.ok), false, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
