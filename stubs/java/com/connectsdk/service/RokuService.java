// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Real: launchAppWithInfo and sendKeyCode are Roku ECP requests (HTTP POST /launch/<id>?<params> and
// /keypress/<key> to the port the Roku gave in its SSDP LOCATION, 8060 on a real set), sent on a background
// thread and answered through the listener. Records only: displayImage/playMedia (logged, answered success).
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
        record("displayImage " + mediaInfo.getUrl() + " (" + mediaInfo.getMimeType() + ") " + mediaInfo.getTitle());
        reportSuccess(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this));
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        record("playMedia " + mediaInfo.getUrl() + " (" + mediaInfo.getMimeType() + ") " + mediaInfo.getTitle()
                + " loop=" + shouldLoop);
        reportSuccess(listener, new MediaLaunchObject(new LaunchSession(mediaInfo.getUrl(), this), this));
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
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
