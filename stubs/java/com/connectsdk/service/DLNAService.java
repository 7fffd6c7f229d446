// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Real: a DLNA renderer (UPnP MediaRenderer) is told over its AVTransport service (UPnP AV: SOAP actions POSTed to
// the controlURL that discovery read from its device description): displayImage and playMedia send
// SetAVTransportURI (the URL, with DIDL-Lite metadata giving its title, UPnP class and MIME type) and then Play;
// closing the launch session that they answer with sends Stop. Sent on a background thread, answered through the
// listener. The loop flag is not passed on: SetPlayMode is optional in AVTransport:1.
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request becomes pairs of action name and arguments that run in turn on one single-thread
 * executor shared by every renderer, so requests never overlap. Each action is one SOAP POST with
 * InstanceID 0 to the described controlURL, with 5 s connect and read timeouts; a missing
 * controlURL, a status outside 200-299 or an I/O error becomes a ServiceCommandError that skips
 * the remaining actions. Only when all succeed does the listener get the result: a
 * MediaLaunchObject for playback, null for Stop. The metadata is escaped once inside the DIDL-Lite
 * and once more as an argument.
 */
public class DLNAService extends DeviceService implements MediaPlayer, MediaControl {
    public static final String NAME = "DLNA";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public DLNAService(ServiceDescription serviceDescription) {
        super(serviceDescription, NAME);
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        play(mediaInfo, "object.item.imageItem.photo", listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        String mimeType = mediaInfo.getMimeType();
        play(mediaInfo, mimeType != null && mimeType.startsWith("audio/")
                ? "object.item.audioItem.musicTrack" : "object.item.videoItem", listener);
    }

    private void play(MediaInfo mediaInfo, String upnpClass, final LaunchListener listener) {
        final String url = mediaInfo.getUrl();
        String title = mediaInfo.getTitle() == null ? "" : mediaInfo.getTitle();
        String mimeType = mediaInfo.getMimeType() == null ? "*" : mediaInfo.getMimeType();
        String metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>" + escape(title) + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + escape(mimeType) + ":*\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
        final String setUri = "<CurrentURI>" + escape(url) + "</CurrentURI><CurrentURIMetaData>" + escape(metadata)
                + "</CurrentURIMetaData>";
        send(new String[] {"SetAVTransportURI", setUri, "Play", "<Speed>1</Speed>"}, listener,
                new MediaLaunchObject(new LaunchSession(url, this), this));
    }

    @Override
    public void closeLaunchSession(LaunchSession launchSession, ResponseListener<Object> listener) {
        send(new String[] {"Stop", ""}, listener, null);
    }

    /** Sends the actions (name, arguments after InstanceID, ...) in turn; the first failure ends the run. */
    private <T> void send(final String[] actions, final ResponseListener<T> listener, final T result) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < actions.length; i += 2) {
                        call(actions[i], actions[i + 1]);
                    }
                    reportSuccess(listener, result);
                } catch (ServiceCommandError e) {
                    reportError(listener, e);
                }
            }
        });
    }

    private void call(String action, String arguments) throws ServiceCommandError {
        String controlURL = getServiceDescription().getControlURL();
        if (controlURL == null) {
            throw new ServiceCommandError(0, action + ": the renderer's description names no AVTransport");
        }
        record("AVTransport " + action + " " + controlURL);
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + action + " xmlns:u=\"" + AV_TRANSPORT + "\"><InstanceID>0</InstanceID>" + arguments
                + "</u:" + action + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(controlURL).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + AV_TRANSPORT + "#" + action + "\"");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ServiceCommandError(code, action + " to " + controlURL + ": HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
        } catch (IOException e) {
            throw new ServiceCommandError(0, action + " to " + controlURL + ": " + e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
