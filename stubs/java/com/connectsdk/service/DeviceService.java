// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// One service found on a device (named by DiscoveryManager from the SSDP search target it answered). Plain
// services ("DIAL") have nothing to connect to: connect() just marks them connected; a service that connects over
// the network (webOS) says so (connectsLater) and tells its device through the ServiceListener. Subclasses use
// record() for requests they only log, and reportSuccess/reportError to answer on the main thread.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

public class DeviceService {
    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    /** How a service that connects over the network gets on: told on its own thread. */
    public interface ServiceListener {
        void onServiceReady(DeviceService service);

        void onPairingRequired(DeviceService service, PairingType pairingType);

        void onConnectionFailed(DeviceService service, ServiceCommandError error);

        void onServiceDisconnected(DeviceService service);
    }

    private static Handler mainHandler;

    private final ServiceDescription serviceDescription;
    private final String serviceName;
    protected PairingType pairingType = PairingType.NONE;
    private volatile boolean connected;
    protected ServiceListener listener;

    public DeviceService(ServiceDescription serviceDescription, String serviceName) {
        this.serviceDescription = serviceDescription;
        this.serviceName = serviceName;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setPairingType(PairingType pairingType) {
        this.pairingType = pairingType;
    }

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }

    /** Whether connect() ends later, told through the listener (plain services are connected at once). */
    public boolean connectsLater() {
        return false;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendPairingKey(String pairingKey) {
        record("pairing key " + pairingKey);
    }

    /** Ends what {@code launchSession} started; a service that can't reports an error. */
    public void closeLaunchSession(LaunchSession launchSession, ResponseListener<Object> listener) {
        reportError(listener,
                new ServiceCommandError(0, serviceName + " can't close launch session " + launchSession.getId()));
    }

    public void record(String request) {
        Log.i("ConnectSDK", serviceName + " " + serviceDescription.getIpAddress() + ": " + request);
    }

    public static synchronized void runOnMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    public <T> void reportSuccess(final ResponseListener<T> listener, final T result) {
        if (listener == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    public void reportError(final ResponseListener<?> listener, final ServiceCommandError error) {
        if (listener == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
