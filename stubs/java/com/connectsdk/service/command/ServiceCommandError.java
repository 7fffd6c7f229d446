// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// A Throwable, since callers hand it to FirebaseCrashlytics.recordException.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
