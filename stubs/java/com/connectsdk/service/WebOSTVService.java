// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Records only: the webOS second-screen protocol (websocket, pairing, SSAP requests) would outgrow all its
// callers, so every request is logged and answered success on the main thread: connect() needs no pairing,
// getLaunchPoints answers an empty JSON array, getExternalInputList the inputs the one who runs it set, media a
// LaunchSession.
package com.connectsdk.service;

import com.connectsdk.core.ExternalInputInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class WebOSTVService extends DeviceService implements KeyControl, MouseControl, TextInputControl,
        ExternalInputControl, MediaPlayer, MediaControl {
    public static final String NAME = "webOS TV";

    /** The TV's inputs (none unless the one who runs the stand-in adds them). */
    public final List<ExternalInputInfo> externalInputs = new ArrayList<>();

    public interface LaunchPointsListener extends ResponseListener<JSONArray> {
        @Override
        void onSuccess(JSONArray launchPoints);

        @Override
        void onError(ServiceCommandError error);
    }

    public WebOSTVService(ServiceDescription serviceDescription) {
        super(serviceDescription, NAME);
    }

    @Override
    public void connect() {
        record("connect (pairing " + pairingType + ")");
        super.connect();
    }

    @Override
    public void disconnect() {
        record("disconnect");
        super.disconnect();
    }

    public void getLaunchPoints(LaunchPointsListener listener) {
        record("getLaunchPoints");
        reportSuccess(listener, new JSONArray());
    }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener) {
        record("sendKeyCode " + keyCode);
        reportSuccess(listener, null);
    }

    @Override
    public void connectMouse() {
        record("connectMouse");
    }

    @Override
    public void move(double dx, double dy) {
        record("move " + dx + " " + dy);
    }

    @Override
    public void click() {
        record("click");
    }

    @Override
    public void scroll(double dx, double dy) {
        record("scroll " + dx + " " + dy);
    }

    @Override
    public void button(String name) {
        record("button " + name);
    }

    @Override
    public void sendText(String input) {
        record("sendText " + input);
    }

    @Override
    public void sendEnter() {
        record("sendEnter");
    }

    @Override
    public void sendDelete() {
        record("sendDelete");
    }

    @Override
    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        record("subscribeTextInputStatus");
    }

    @Override
    public void getExternalInputList(ExternalInputListListener listener) {
        record("getExternalInputList");
        reportSuccess(listener, (List<ExternalInputInfo>) new ArrayList<>(externalInputs));
    }

    @Override
    public void setExternalInput(ExternalInputInfo input, ResponseListener<Object> listener) {
        record("setExternalInput " + input.getName());
        reportSuccess(listener, null);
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
