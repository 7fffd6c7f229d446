// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// close() asks the service that launched it to end it (CastManager calls close(null) when playback stops).
package com.connectsdk.service.sessions;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class LaunchSession {
    private final String id;
    private final DeviceService service;

    public LaunchSession(String id, DeviceService service) {
        this.id = id;
        this.service = service;
    }

    public String getId() {
        return id;
    }

    public void close(ResponseListener<Object> listener) {
        service.closeLaunchSession(this, listener);
    }
}
