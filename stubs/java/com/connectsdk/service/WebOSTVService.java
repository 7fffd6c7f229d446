// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Real: speaks LG's webOS second-screen protocol (SSAP, JSON over a websocket, with Java-WebSocket) to
// ws://<TV>:3000/ (the port can be set with the system property "connectsdk.webos.port", e.g. for a stand-in TV):
//  - connect() registers the app: the pairing type the app set (PIN_CODE -> "PIN", MIXED -> "COMBINED", else
//    "PROMPT") and the client key this TV gave before (kept by address in this process; the manifest sent is not
//    signed). A TV that asks for pairing is reported through onPairingRequired (the app shows its dialog, and
//    sendPairingKey sends the PIN typed); the TV's "registered" answer brings the client key, kept for the next
//    connection, and the service is ready. A TV that refuses, or can't be reached, fails the connection.
//  - then requests {"type":"request","id":…,"uri":"ssap://…","payload":…}, answered by a "response" or an "error"
//    with the same id: text (com.webos.service.ime), inputs (tv/getExternalInputList, tv/switchInput), apps
//    (com.webos.applicationManager/listLaunchPoints, system.launcher/launch) and media (media.viewer/open; closing
//    its launch session sends media.viewer/close). Requests made before the TV registered the app wait for it.
//  - the pointer input socket, whose address the TV gives (com.webos.service.networkinput/getPointerInputSocket):
//    moves, clicks, scrolls and buttons as "type:…" lines; the number keys, dash and enter go there as buttons.
// Every message sent is logged under the tag ConnectSDK.
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.ExternalInputInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.ExternalInputControl;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.MouseControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebOSTVService extends DeviceService implements KeyControl, MouseControl, TextInputControl,
        ExternalInputControl, Launcher, MediaPlayer, MediaControl {
    public static final String NAME = "webOS TV";
    public static final String PORT_PROPERTY = "connectsdk.webos.port";
    private static final String REGISTER_ID = "register_0";
    private static final String[] PERMISSIONS = {"LAUNCH", "CONTROL_INPUT_TEXT", "CONTROL_MOUSE_AND_KEYBOARD",
            "READ_INSTALLED_APPS", "READ_INPUT_DEVICE_LIST", "CONTROL_INPUT_TV", "CONTROL_INPUT_MEDIA_PLAYBACK"};

    /** The client key each TV gave, by address. */
    private static final Map<String, String> CLIENT_KEYS = new ConcurrentHashMap<>();

    /** What a request is answered with: the payload, or the error's text. On the socket's thread. */
    private interface Answer {
        void answer(JSONObject payload, String error);
    }

    private final Map<String, Answer> waiting = new ConcurrentHashMap<>();
    private final List<String> pending = new ArrayList<>();
    private final List<String> pointerPending = new ArrayList<>();
    /** The media viewer sessions opened and not closed yet. */
    private final Set<String> viewerSessions = ConcurrentHashMap.newKeySet();
    private int nextId;
    private Socket socket;
    private Socket pointer;
    private boolean registered;
    private boolean pointerAsked;
    private boolean pointerOpen;
    private boolean keyboardSubscribed;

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
    public boolean connectsLater() {
        return true;
    }

    @Override
    public synchronized void connect() {
        if (socket != null) return;
        int port = Integer.getInteger(PORT_PROPERTY, 3000);
        socket = new Socket(URI.create("ws://" + getServiceDescription().getIpAddress() + ":" + port + "/"), false);
        record("connect " + socket.getURI() + " (pairing " + pairingType + ")");
        socket.connect();
    }

    @Override
    public void disconnect() {
        Socket main, mouse;
        synchronized (this) {
            main = socket;
            mouse = pointer;
            reset();
        }
        if (main != null) main.close();
        if (mouse != null) mouse.close();
        super.disconnect();
    }

    /** Forgets the sockets and everything waiting on them. */
    private void reset() {
        socket = null;
        pointer = null;
        registered = false;
        pointerAsked = false;
        pointerOpen = false;
        keyboardSubscribed = false;
        pending.clear();
        pointerPending.clear();
        waiting.clear();
    }

    @Override
    public void sendPairingKey(String pairingKey) {
        send("request", "pairing/setPin", object("pin", pairingKey), new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) failed(socket(), "pairing: " + error);
            }
        }, true);
    }

    public void getLaunchPoints(final LaunchPointsListener listener) {
        request("com.webos.applicationManager/listLaunchPoints", null, new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) reportError(listener, error(error));
                else reportSuccess(listener, payload.optJSONArray("launchPoints"));
            }
        });
    }

    @Override
    public void launchAppWithInfo(AppInfo appInfo, Object params, final AppLaunchListener listener) {
        JSONObject payload = object("id", appInfo.getId());
        if (params instanceof JSONObject) put(payload, "params", params);
        request("system.launcher/launch", payload, new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) reportError(listener, error(error));
                else reportSuccess(listener, new LaunchSession(payload.optString("sessionId"), WebOSTVService.this));
            }
        });
    }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener) {
        switch (keyCode) {
            case DASH:
                button("DASH");
                break;
            case ENTER:
                button("ENTER");
                break;
            default:
                button(keyCode.name().substring("NUM_".length()));
                break;
        }
        reportSuccess(listener, null);
    }

    @Override
    public void connectMouse() {
        pointer(null);
    }

    @Override
    public void move(double dx, double dy) {
        pointer("type:move\ndx:" + dx + "\ndy:" + dy + "\ndown:0\n\n");
    }

    @Override
    public void click() {
        pointer("type:click\n\n");
    }

    @Override
    public void scroll(double dx, double dy) {
        pointer("type:scroll\ndx:" + dx + "\ndy:" + dy + "\n\n");
    }

    @Override
    public void button(String name) {
        pointer("type:button\nname:" + name + "\n\n");
    }

    @Override
    public void sendText(String input) {
        JSONObject payload = object("text", input);
        put(payload, "replace", 0);
        request("com.webos.service.ime/insertText", payload, null);
    }

    @Override
    public void sendEnter() {
        request("com.webos.service.ime/sendEnterKey", null, null);
    }

    @Override
    public void sendDelete() {
        JSONObject payload = new JSONObject();
        put(payload, "count", 1);
        request("com.webos.service.ime/deleteCharacters", payload, null);
    }

    /** Subscribes once to the TV's keyboard state; its updates go to the listener (the app gives none). */
    @Override
    public void subscribeTextInputStatus(final TextInputStatusListener listener) {
        synchronized (this) {
            if (keyboardSubscribed) return;
            keyboardSubscribed = true;
        }
        send("subscribe", "com.webos.service.ime/registerRemoteKeyboard", null, answerTo(listener), false);
    }

    @Override
    public void getExternalInputList(final ExternalInputListListener listener) {
        request("tv/getExternalInputList", null, new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) {
                    reportError(listener, error(error));
                    return;
                }
                List<ExternalInputInfo> inputs = new ArrayList<>();
                JSONArray devices = payload.optJSONArray("devices");
                for (int i = 0; devices != null && i < devices.length(); i++) {
                    JSONObject device = devices.optJSONObject(i);
                    if (device != null) inputs.add(new ExternalInputInfo(device.optString("id"), device.optString("label")));
                }
                reportSuccess(listener, inputs);
            }
        });
    }

    @Override
    public void setExternalInput(ExternalInputInfo input, final ResponseListener<Object> listener) {
        request("tv/switchInput", object("inputId", input.getId()), answerTo(listener));
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        openMedia(mediaInfo, null, listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        openMedia(mediaInfo, shouldLoop, listener);
    }

    /** The TV's media viewer opens the URL; its session closes with media.viewer/close. */
    private void openMedia(MediaInfo mediaInfo, Boolean loop, final LaunchListener listener) {
        JSONObject payload = object("target", mediaInfo.getUrl());
        put(payload, "mimeType", mediaInfo.getMimeType());
        put(payload, "title", mediaInfo.getTitle());
        if (loop != null) put(payload, "loop", loop);
        request("media.viewer/open", payload, new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) {
                    reportError(listener, error(error));
                    return;
                }
                String sessionId = payload.optString("sessionId");
                viewerSessions.add(sessionId);
                reportSuccess(listener, new MediaLaunchObject(new LaunchSession(sessionId, WebOSTVService.this),
                        WebOSTVService.this));
            }
        });
    }

    /** A media viewer session it opened closes with media.viewer/close; an app's launch session it can't close. */
    @Override
    public void closeLaunchSession(LaunchSession launchSession, final ResponseListener<Object> listener) {
        if (!viewerSessions.remove(launchSession.getId())) {
            // Unlike ConnectSDK, whose webOS service also closes an app's launch session, this
            // stub sends no request for any session that is not an open media viewer session: the
            // base class answers it with an error.
            super.closeLaunchSession(launchSession, listener);
            return;
        }
        request("media.viewer/close", object("sessionId", launchSession.getId()), answerTo(listener));
    }

    /** Answers the listener with the TV's payload, or with its error. */
    private Answer answerTo(final ResponseListener<Object> listener) {
        return new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                if (error != null) reportError(listener, error(error));
                else reportSuccess(listener, (Object) payload);
            }
        };
    }

    // ---------------------------------------------------------------- the sockets

    private void request(String uri, JSONObject payload, Answer answer) {
        send("request", uri, payload, answer, false);
    }

    /** Sends one message now, or once the TV has registered the app (always now for the pairing messages). */
    private void send(String type, String uri, JSONObject payload, Answer answer, boolean beforeRegistration) {
        String text;
        Socket main;
        synchronized (this) {
            main = socket;
            if (main == null) {
                if (answer != null) answer.answer(null, "not connected");
                return;
            }
            String id = type + "_" + (++nextId);
            JSONObject message = object("type", type);
            put(message, "id", id);
            put(message, "uri", "ssap://" + uri);
            if (payload != null) put(message, "payload", payload);
            text = message.toString();
            if (answer != null) waiting.put(id, answer);
            if (!registered && !beforeRegistration) {
                pending.add(text);
                return;
            }
        }
        record("> " + text);
        main.send(text);
    }

    /** Sends one message to the pointer socket, asking the TV for it first. */
    private void pointer(String message) {
        synchronized (this) {
            if (socket == null) return;
            if (pointerOpen) {
                if (message != null) {
                    record("pointer > " + message.replace('\n', ' ').trim());
                    pointer.send(message);
                }
                return;
            }
            if (message != null) pointerPending.add(message);
            if (pointerAsked) return;
            pointerAsked = true;
        }
        request("com.webos.service.networkinput/getPointerInputSocket", null, new Answer() {
            @Override
            public void answer(JSONObject payload, String error) {
                String path = payload == null ? null : payload.optString("socketPath", null);
                synchronized (WebOSTVService.this) {
                    if (socket == null) return;
                    if (error != null || path == null) {
                        record("no pointer socket: " + (error != null ? error : "no socketPath"));
                        pointerAsked = false;
                        pointerPending.clear();
                        return;
                    }
                    pointer = new Socket(URI.create(path), true);
                    pointer.connect();
                }
            }
        });
    }

    private synchronized Socket socket() {
        return socket;
    }

    private void opened(Socket s) {
        if (s.isPointer) {
            synchronized (this) {
                if (s != pointer) return;
                pointerOpen = true;
                for (String message : pointerPending) {
                    record("pointer > " + message.replace('\n', ' ').trim());
                    s.send(message);
                }
                pointerPending.clear();
            }
            return;
        }
        if (s != socket()) {
            s.close();
            return;
        }
        JSONObject manifest = new JSONObject();
        put(manifest, "manifestVersion", 1);
        put(manifest, "appId", "solmenia.app.tvremote");
        put(manifest, "permissions", new JSONArray(java.util.Arrays.asList(PERMISSIONS)));
        JSONObject payload = new JSONObject();
        put(payload, "forcePairing", false);
        put(payload, "pairingType", pairingType == PairingType.PIN_CODE ? "PIN"
                : pairingType == PairingType.MIXED ? "COMBINED" : "PROMPT");
        put(payload, "manifest", manifest);
        String key = CLIENT_KEYS.get(getServiceDescription().getIpAddress());
        if (key != null) put(payload, "client-key", key);
        JSONObject message = object("type", "register");
        put(message, "id", REGISTER_ID);
        put(message, "payload", payload);
        record("> " + message);
        s.send(message.toString());
    }

    private void received(Socket s, String text) {
        if (s != socket()) return;
        record("< " + text);
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String type = message.optString("type");
        String id = message.optString("id");
        JSONObject payload = message.optJSONObject("payload");
        if (payload == null) payload = new JSONObject();
        String error = "error".equals(type) ? message.optString("error", "error") : null;
        if (REGISTER_ID.equals(id)) {
            if (error != null) {
                failed(s, error);
            } else if ("registered".equals(type)) {
                registered(s, payload.optString("client-key", null));
            } else if (payload.has("pairingType") && listener != null) {
                String asked = payload.optString("pairingType");
                listener.onPairingRequired(this, "PIN".equals(asked) ? PairingType.PIN_CODE
                        : "COMBINED".equals(asked) ? PairingType.MIXED : PairingType.FIRST_SCREEN);
            }
            return;
        }
        Answer answer = id.startsWith("subscribe_") ? waiting.get(id) : waiting.remove(id);
        if (answer != null) answer.answer(payload, error);
    }

    private void registered(Socket s, String key) {
        List<String> queued;
        synchronized (this) {
            if (s != socket) return;
            // The key lives only in this static map, so a new process registers without a client
            // key. ConnectSDK instead keeps the key in the service's config, which its device
            // store can save across runs.
            if (key != null) CLIENT_KEYS.put(getServiceDescription().getIpAddress(), key);
            registered = true;
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        super.connect();
        for (String text : queued) {
            record("> " + text);
            s.send(text);
        }
        if (listener != null) listener.onServiceReady(this);
    }

    /** The connection ends: a failure while connecting, or a disconnect once the TV had registered the app. */
    private void failed(Socket s, String why) {
        boolean wasRegistered;
        Socket mouse;
        synchronized (this) {
            if (s == null || s != socket) return;
            wasRegistered = registered;
            mouse = pointer;
            reset();
        }
        record("connection ended: " + why);
        s.close();
        if (mouse != null) mouse.close();
        super.disconnect();
        if (listener == null) return;
        if (wasRegistered) listener.onServiceDisconnected(this);
        else listener.onConnectionFailed(this, error(why));
    }

    /** The TV's error text, whose leading number (e.g. "403 User denied access") is the code. */
    private static ServiceCommandError error(String text) {
        int code = 0;
        int space = text.indexOf(' ');
        try {
            code = Integer.parseInt(space < 0 ? text : text.substring(0, space));
        } catch (NumberFormatException e) {
            // no code
        }
        return new ServiceCommandError(code, text);
    }

    private static JSONObject object(String key, Object value) {
        return put(new JSONObject(), key, value);
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The main socket to the TV, or its pointer input socket. */
    private final class Socket extends WebSocketClient {
        final boolean isPointer;

        Socket(URI uri, boolean isPointer) {
            super(uri);
            this.isPointer = isPointer;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened(this);
        }

        @Override
        public void onMessage(String message) {
            if (!isPointer) received(this, message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (isPointer) {
                synchronized (WebOSTVService.this) {
                    if (pointer == this) {
                        pointer = null;
                        pointerAsked = false;
                        pointerOpen = false;
                    }
                }
            } else {
                failed(this, "closed (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
            }
        }

        @Override
        public void onError(Exception e) {
            record((isPointer ? "pointer " : "") + "websocket error: " + e);
        }
    }
}
