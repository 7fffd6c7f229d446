// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Real: launchAppWithInfo, sendKeyCode and the media calls are Roku ECP requests (HTTP POST /launch/<id>?<params>,
// /keypress/<key>, and /input/15985?t=p|v|a&u=<url>&... for the set's built-in media player, which fetches the URL),
// to the port the Roku gave in its SSDP LOCATION (8060 on a real set), sent on a background thread and answered
// through the listener. Closing a launch session presses Home, which leaves the player (or app) and so stops it.
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RokuService extends DeviceService implements Launcher, KeyControl, MediaPlayer, MediaControl {
    public static final String NAME = "Roku";
    /** The channel id of the set's built-in media player, which plays a URL it is given through ECP input. */
    public static final String MEDIA_PLAYER_ID = "15985";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public RokuService(ServiceDescription serviceDescription) {
        super(serviceDescription, NAME);
    }

    @Override
    public void launchAppWithInfo(AppInfo appInfo, Object params, AppLaunchListener listener) {
        StringBuilder path = new StringBuilder("/launch/").append(encode(appInfo.getId()));
        if (params instanceof JSONObject) {
            JSONObject json = (JSONObject) params;
            char sep = '?';
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                path.append(sep).append(encode(key)).append('=').append(encode(String.valueOf(json.opt(key))));
                sep = '&';
            }
        }
        post(path.toString(), listener, new LaunchSession(appInfo.getId(), this));
    }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener) {
        String key;
        switch (keyCode) {
            case DASH:
                key = "Lit_-";
                break;
            case ENTER:
                key = "Enter";
                break;
            default:
                key = "Lit_" + keyCode.name().substring("NUM_".length());
                break;
        }
        post("/keypress/" + key, listener, null);
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        input(mediaInfo, "t=p", listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        String mimeType = mediaInfo.getMimeType();
        String format = encode(mimeType.substring(mimeType.indexOf('/') + 1));
        if (mimeType.startsWith("audio/")) {
            input(mediaInfo, "t=a&songname=" + encode(mediaInfo.getTitle()) + "&artistname="
                    + encode(mediaInfo.getDescription()) + "&songformat=" + format, listener);
        } else {
            input(mediaInfo, "t=v&videoName=" + encode(mediaInfo.getTitle()) + "&videoFormat=" + format, listener);
        }
    }

    @Override
    public void closeLaunchSession(LaunchSession launchSession, ResponseListener<Object> listener) {
        post("/keypress/Home", listener, null);
    }

    /** Hands the media player the URL to play, with its kind and details ({@code params}) and its icon. */
    private void input(MediaInfo mediaInfo, String params, LaunchListener listener) {
        post("/input/" + MEDIA_PLAYER_ID + "?" + params + "&u=" + encode(mediaInfo.getUrl()) + "&k="
                + encode(mediaInfo.getIcon()), listener,
                new MediaLaunchObject(new LaunchSession(MEDIA_PLAYER_ID, this), this));
    }

    private <T> void post(final String path, final ResponseListener<T> listener, final T result) {
        final String url = "http://" + getServiceDescription().getIpAddress() + ":"
                + getServiceDescription().getPort() + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(0);
                    connection.getOutputStream().close();
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        reportSuccess(listener, result);
                    } else {
                        reportError(listener, new ServiceCommandError(code, "POST " + url + ": HTTP " + code));
                    }
                } catch (IOException e) {
                    reportError(listener, new ServiceCommandError(0, "POST " + url + ": " + e));
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        });
    }

    private static String encode(String s) {
        if (s == null) return "";
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
