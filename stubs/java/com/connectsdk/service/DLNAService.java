// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Records only: UPnP AVTransport playback would outgrow its callers (CastManager/MirrorViewModel only start a
// URL), so displayImage/playMedia are logged and answered success with a LaunchSession on the main thread.
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

public class DLNAService extends DeviceService implements MediaPlayer, MediaControl {
    public static final String NAME = "DLNA";

    public DLNAService(ServiceDescription serviceDescription) {
        super(serviceDescription, NAME);
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        record("displayImage " + mediaInfo.getUrl() + " (" + mediaInfo.getMimeType() + ") " + mediaInfo.getTitle());
        reportSuccess(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this));
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        record("playMedia " + mediaInfo.getUrl() + " (" + mediaInfo.getMimeType() + ") " + mediaInfo.getTitle()
                + " loop=" + shouldLoop);
        reportSuccess(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this));
    }
}
