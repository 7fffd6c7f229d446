// Stand-in TV (not part of the app, not a product): a plain stand-in for an LG webOS TV's second-screen service, for
// the tests and for running the app against by hand. It uses Java-WebSocket's server
// (org.java_websocket.server.WebSocketServer) and JDK classes. It listens on 127.0.0.1 only and prints each request:
//  - SSDP (Announce): answers M-SEARCH (ST urn:lge-com:service:webos-second-screen:1 or ssdp:all) to the multicast group on a UDP port (default 1900)
//    with LOCATION http://127.0.0.1:<http port>/, where it serves its device description (and the app icons at
//    /icons/<app id>.png, plain one-colour placeholders).
//  - the websocket (default port 3000): {"type":"register"} with a client key it issued is registered at once;
//    otherwise it asks for pairing as the client asked: "PIN" shows (prints) a PIN that ssap://pairing/setPin must
//    send, any other type shows the prompt, which the user at the TV accepts (or, when told, refuses or leaves
//    unanswered). A registered client gets {"type":"registered","payload":{"client-key":…}}.
//  - then requests {"type":"request","id":…,"uri":"ssap://…"}, answered by a response or an error with the same id:
//    com.webos.service.ime/insertText|deleteCharacters|sendEnterKey|registerRemoteKeyboard, tv/getExternalInputList,
//    tv/switchInput, com.webos.applicationManager/listLaunchPoints, system.launcher/launch, media.viewer/open (it
//    "plays" the target: fetches it and prints its type and byte count) and media.viewer/close of a session it
//    opened, and com.webos.service.networkinput/getPointerInputSocket, whose socket takes
//    "type:move|click|scroll|button" lines.
// Run: java -cp build/app/target/test-classes:<Java-WebSocket 1.6.0 jar>:<slf4j-api jar> standin.LgTv
//      [--port 3000] [--http-port 0] [--ssdp-port 1900] [--name "Stand-in LG TV"] [--refuse]
//      [--apps "netflix=Netflix,youtube.leanback.v4=YouTube"] [--inputs "HDMI_1=HDMI 1,HDMI_2=HDMI 2"]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A stand-in LG webOS TV on 127.0.0.1. Build it with its ports, optionally set its name, apps, inputs and how the
 * user answers the pairing prompt, then {@link #start()}; the lists below tell what reached it.
 */
public class LgTv {
    public static final int DEFAULT_PORT = 3000;
    public static final int DEFAULT_SSDP_PORT = 1900;
    public static final String SEARCH_TARGET = "urn:lge-com:service:webos-second-screen:1";
    private static final String UDN = "uuid:standin-lg-tv";

    /** One app (launch point) installed on the stand-in. */
    public static final class App {
        public final String id;
        public final String title;

        public App(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** One external input of the stand-in. */
    public static final class Input {
        public final String id;
        public final String label;

        public Input(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /** How the user at the TV answers its pairing prompt. */
    public enum PromptAnswer { ACCEPT, REFUSE, NONE }

    /** One client on the main socket: registered yet, and the PIN the TV shows it. */
    private static final class Session {
        volatile boolean registered;
        volatile String pin;
        volatile String registerId;
    }

    private final int requestedPort;
    private final int requestedHttpPort;
    private final int requestedSsdpPort;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final SecureRandom random = new SecureRandom();

    private volatile String friendlyName = "Stand-in LG TV";
    private volatile PromptAnswer promptAnswer = PromptAnswer.ACCEPT;
    private final List<App> apps = new CopyOnWriteArrayList<>(List.of(
            new App("netflix", "Netflix"),
            new App("youtube.leanback.v4", "YouTube"),
            new App("com.webos.app.browser", "Web Browser"),
            new App("com.webos.app.discovery", "LG Content Store")));
    private final List<Input> inputs = new CopyOnWriteArrayList<>(List.of(
            new Input("HDMI_1", "HDMI 1"), new Input("HDMI_2", "HDMI 2")));

    private final Set<String> clientKeys = ConcurrentHashMap.newKeySet();
    private final Set<String> pointerPaths = ConcurrentHashMap.newKeySet();
    private final Set<WebSocket> clients = ConcurrentHashMap.newKeySet();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<String> registrations = new CopyOnWriteArrayList<>();
    private final List<String> pointerEvents = new CopyOnWriteArrayList<>();
    private final List<String> textEvents = new CopyOnWriteArrayList<>();
    private final List<String> launched = new CopyOnWriteArrayList<>();
    private final List<String> mediaOpened = new CopyOnWriteArrayList<>();
    private final List<Playback> played = new CopyOnWriteArrayList<>();
    private final List<String> closedSessions = new CopyOnWriteArrayList<>();
    private final Set<String> viewerSessions = ConcurrentHashMap.newKeySet();
    private volatile String currentPin;
    private volatile String currentInput;

    private Server server;
    private HttpServer http;
    private Announce ssdp;
    private volatile boolean running;

    /** Default ports: websocket 3000, SSDP 1900, description on a free port. */
    public LgTv() {
        this(DEFAULT_PORT, 0, DEFAULT_SSDP_PORT);
    }

    /**
     * @param port     websocket port; 0 picks a free one
     * @param httpPort description port (the SSDP LOCATION); 0 picks a free one
     * @param ssdpPort UDP port for M-SEARCH; 0 picks a free one, -1 turns SSDP off
     */
    public LgTv(int port, int httpPort, int ssdpPort) {
        this.requestedPort = port;
        this.requestedHttpPort = httpPort;
        this.requestedSsdpPort = ssdpPort;
    }

    public LgTv setFriendlyName(String v) { friendlyName = v; return this; }
    public LgTv setPromptAnswer(PromptAnswer v) { promptAnswer = v; return this; }

    /** Replaces the installed apps. */
    public LgTv setApps(List<App> newApps) {
        apps.clear();
        apps.addAll(newApps);
        return this;
    }

    /** Replaces the external inputs. */
    public LgTv setInputs(List<Input> newInputs) {
        inputs.clear();
        inputs.addAll(newInputs);
        return this;
    }

    /** Starts the websocket, the description server and the SSDP responder. */
    public synchronized LgTv start() throws IOException {
        if (running) return this;
        server = new Server(new InetSocketAddress(loopback, requestedPort));
        server.setReuseAddr(true);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) throw new IOException("server did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (server.startError != null) throw new IOException("cannot listen on port " + requestedPort, server.startError);
        http = HttpServer.create(new InetSocketAddress(loopback, requestedHttpPort), 50);
        http.createContext("/", this::describe);
        http.start();
        if (requestedSsdpPort >= 0) {
            ssdp = Announce.ssdp("LgTv", requestedSsdpPort, location(), UDN, r -> received.add(r), SEARCH_TARGET);
        }
        running = true;
        log("listening: ws://" + loopback.getHostAddress() + ":" + port() + "/, description " + location()
                + (ssdp != null ? ", SSDP udp " + loopback.getHostAddress() + ":" + ssdpPort() : ", SSDP off"));
        return this;
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (ssdp != null) ssdp.close();
        http.stop(0);
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
    }

    public int port() { return server.getPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    /** The SSDP port, or -1 when SSDP is off. */
    public int ssdpPort() { return ssdp == null ? -1 : ssdp.port(); }
    public String friendlyName() { return friendlyName; }
    public List<App> apps() { return new ArrayList<>(apps); }
    public List<Input> inputs() { return new ArrayList<>(inputs); }

    /** The PIN the TV shows now, or null. */
    public String currentPin() { return currentPin; }
    /** How each registration went, in order: "key" (a client key it issued), "PIN", "PROMPT" or "refused". */
    public List<String> registrations() { return new ArrayList<>(registrations); }
    /** Clients on the main socket now. */
    public int openConnections() { return clients.size(); }
    /** Everything that reached the stand-in, in order. */
    public List<Received> received() { return new ArrayList<>(received); }
    /** The pointer socket's events: "move dx dy", "click", "scroll dx dy", "button NAME". */
    public List<String> pointerEvents() { return new ArrayList<>(pointerEvents); }
    /** The keyboard's events: "insert TEXT", "delete N", "enter". */
    public List<String> textEvents() { return new ArrayList<>(textEvents); }
    /** The input switched to last, or null. */
    public String currentInput() { return currentInput; }
    /** App ids launched, in order. */
    public List<String> launchedApps() { return new ArrayList<>(launched); }
    /** The targets of media.viewer/open, in order. */
    public List<String> mediaOpened() { return new ArrayList<>(mediaOpened); }
    /** What the player fetched for each target it could play (its kind is the MIME type it was opened with). */
    public List<Playback> played() { return new ArrayList<>(played); }
    /** The media sessions closed, in order. */
    public List<String> closedSessions() { return new ArrayList<>(closedSessions); }

    /** Waits up to timeoutMillis for a received request matching the test; returns it, or null on timeout. */
    public Received await(Predicate<Received> test, long timeoutMillis) throws InterruptedException {
        return Received.await(received, test, timeoutMillis);
    }

    private String location() {
        return "http://" + loopback.getHostAddress() + ":" + httpPort() + "/";
    }

    // ---------------------------------------------------------------- SSDP and the description

    private void describe(HttpExchange ex) throws IOException {
        try {
            Received r = Received.read(ex, "http", received, "user-agent", LgTv::log);
            if (r == null) return;
            String path = r.path;
            byte[] body;
            String type;
            if (path.equals("/")) {
                type = "text/xml; charset=\"utf-8\"";
                body = Announce.description("urn:schemas-upnp-org:device:Basic:1", friendlyName, "LG Electronics",
                        "webOS TV", UDN, "      <service><serviceType>" + SEARCH_TARGET + "</serviceType></service>\n")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/icons/") && path.endsWith(".png") && find(path.substring(7, path.length() - 4)) != null) {
                type = "image/png";
                body = TinyPng.solid(32, TinyPng.colourFor(path.substring(7, path.length() - 4)));
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private App find(String id) {
        for (App a : apps) if (a.id.equals(id)) return a;
        return null;
    }

    // ---------------------------------------------------------------- websocket

    private final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            received.add(new Received("ws", "OPEN", path, null, null, null));
            log("< ws OPEN " + path);
            if (pointerPaths.contains(path)) {
                conn.setAttachment(path);
            } else if (path.equals("/")) {
                conn.setAttachment(new Session());
                clients.add(conn);
            } else {
                conn.close(1008, "unknown path");
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Object attachment = conn.getAttachment();
            received.add(new Received("ws", "MESSAGE", attachment instanceof Session ? "/" : (String) attachment,
                    null, null, message));
            log("< " + (attachment instanceof Session ? "" : "pointer ") + message.replace('\n', ' ').trim());
            try {
                if (attachment instanceof Session) handle(conn, (Session) attachment, MiniJson.parseObject(message));
                else if (attachment != null) pointer(message);
            } catch (RuntimeException e) {
                log("bad message: " + e.getMessage());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            clients.remove(conn);
            log("closed (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                startError = ex;
                started.countDown();
            }
            log("error: " + ex);
        }
    }

    private void pointer(String message) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : message.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) fields.put(line.substring(0, colon), line.substring(colon + 1));
        }
        String type = fields.getOrDefault("type", "");
        String event;
        switch (type) {
            case "move":
            case "scroll":
                event = type + " " + fields.get("dx") + " " + fields.get("dy");
                break;
            case "click":
                event = "click";
                break;
            case "button":
                event = "button " + fields.get("name");
                break;
            default:
                log("unknown pointer event " + type);
                return;
        }
        pointerEvents.add(event);
        log("pointer " + event);
    }

    @SuppressWarnings("unchecked")
    private void handle(WebSocket conn, Session session, Map<String, Object> message) {
        String type = MiniJson.str(message, "type");
        String id = MiniJson.str(message, "id");
        Object p = message.get("payload");
        Map<String, Object> payload = p instanceof Map ? (Map<String, Object>) p : Collections.emptyMap();
        if ("register".equals(type)) {
            register(conn, session, id, payload);
            return;
        }
        if (!"request".equals(type) && !"subscribe".equals(type)) {
            error(conn, id, "400 unknown message type");
            return;
        }
        String uri = MiniJson.str(message, "uri");
        uri = uri == null ? "" : uri.replaceFirst("^ssap://", "");
        if (uri.equals("pairing/setPin")) {
            String pin = MiniJson.str(payload, "pin");
            if (session.pin == null || !session.pin.equals(pin)) {
                log("pairing: wrong PIN " + pin);
                error(conn, id, "401 wrong PIN");
                return;
            }
            respond(conn, id, "{\"returnValue\":true}");
            registered(conn, session, session.registerId);
            return;
        }
        if (!session.registered) {
            error(conn, id, "401 insufficient permissions (not registered)");
            return;
        }
        request(conn, id, uri, payload);
    }

    private void register(WebSocket conn, Session session, String id, Map<String, Object> payload) {
        String key = MiniJson.str(payload, "client-key");
        if (key != null && clientKeys.contains(key)) {
            registrations.add("key");
            log("client key " + key + " known");
            registered(conn, session, id);
            return;
        }
        String pairing = "PIN".equals(MiniJson.str(payload, "pairingType")) ? "PIN" : "PROMPT";
        if (promptAnswer == PromptAnswer.REFUSE) {
            registrations.add("refused");
            log("pairing (" + pairing + "): the user refuses");
            error(conn, id, "403 User denied access");
            return;
        }
        registrations.add(pairing);
        respond(conn, id, "{\"pairingType\":\"" + pairing + "\",\"returnValue\":true}");
        if (pairing.equals("PIN")) {
            session.registerId = id;
            session.pin = String.format("%08d", random.nextInt(100_000_000));
            currentPin = session.pin;
            log("pairing: PIN " + session.pin + " shown on the screen");
        } else if (promptAnswer == PromptAnswer.ACCEPT) {
            log("pairing prompt: the user accepts");
            registered(conn, session, id);
        } else {
            log("pairing prompt shown, left unanswered");
        }
    }

    private void registered(WebSocket conn, Session session, String id) {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        clientKeys.add(key);
        session.pin = null;
        currentPin = null;
        session.registered = true;
        send(conn, "{\"type\":\"registered\",\"id\":" + MiniJson.quote(id) + ",\"payload\":{\"client-key\":"
                + MiniJson.quote(key) + "}}");
    }

    private void request(WebSocket conn, String id, String uri, Map<String, Object> payload) {
        switch (uri) {
            case "com.webos.service.networkinput/getPointerInputSocket": {
                String path = "/resources/" + Long.toHexString(random.nextLong()) + "/netinput.pointer.sock";
                pointerPaths.add(path);
                respond(conn, id, "{\"socketPath\":" + MiniJson.quote("ws://" + loopback.getHostAddress() + ":"
                        + port() + path) + ",\"returnValue\":true}");
                return;
            }
            case "com.webos.service.ime/insertText":
                textEvents.add("insert " + MiniJson.str(payload, "text"));
                break;
            case "com.webos.service.ime/deleteCharacters":
                textEvents.add("delete " + MiniJson.str(payload, "count"));
                break;
            case "com.webos.service.ime/sendEnterKey":
                textEvents.add("enter");
                break;
            case "com.webos.service.ime/registerRemoteKeyboard":
                respond(conn, id, "{\"subscribed\":true,\"returnValue\":true}");
                return;
            case "tv/getExternalInputList": {
                StringBuilder list = new StringBuilder();
                for (Input input : inputs) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"id\":").append(MiniJson.quote(input.id)).append(",\"label\":")
                            .append(MiniJson.quote(input.label)).append(",\"connected\":true}");
                }
                respond(conn, id, "{\"devices\":[" + list + "],\"returnValue\":true}");
                return;
            }
            case "tv/switchInput": {
                String input = MiniJson.str(payload, "inputId");
                if (inputs.stream().noneMatch(i -> i.id.equals(input))) {
                    error(conn, id, "404 no such input");
                    return;
                }
                currentInput = input;
                log("input " + input);
                break;
            }
            case "com.webos.applicationManager/listLaunchPoints": {
                StringBuilder list = new StringBuilder();
                for (App app : apps) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"id\":").append(MiniJson.quote(app.id)).append(",\"title\":")
                            .append(MiniJson.quote(app.title)).append(",\"icon\":")
                            .append(MiniJson.quote(location() + "icons/" + app.id + ".png"))
                            .append(",\"bgColor\":\"#303030\"}");
                }
                respond(conn, id, "{\"launchPoints\":[" + list + "],\"returnValue\":true}");
                return;
            }
            case "system.launcher/launch": {
                String app = MiniJson.str(payload, "id");
                if (app == null || find(app) == null) {
                    error(conn, id, "404 no such app");
                    return;
                }
                launched.add(app);
                log("launched app " + app);
                respond(conn, id, "{\"id\":" + MiniJson.quote(app) + ",\"sessionId\":" + MiniJson.quote(session())
                        + ",\"returnValue\":true}");
                return;
            }
            case "media.viewer/open": {
                String target = MiniJson.str(payload, "target");
                String mime = MiniJson.str(payload, "mimeType");
                if (target == null) {
                    error(conn, id, "400 no target");
                    return;
                }
                mediaOpened.add(target);
                String opened = session();
                viewerSessions.add(opened);
                respond(conn, id, "{\"id\":\"com.webos.app.mediaviewer\",\"sessionId\":" + MiniJson.quote(opened)
                        + ",\"returnValue\":true}");
                play(target, mime);
                return;
            }
            case "media.viewer/close": {
                String closed = MiniJson.str(payload, "sessionId");
                if (closed == null || !viewerSessions.remove(closed)) {
                    error(conn, id, "404 no such session");
                    return;
                }
                closedSessions.add(closed);
                break;
            }
            default:
                error(conn, id, "404 no such service or method");
                return;
        }
        respond(conn, id, "{\"returnValue\":true}");
    }

    private String session() {
        return Long.toHexString(random.nextLong());
    }

    /** Fetches the target as the TV's player would, in the background. */
    private void play(String target, String mime) {
        Thread t = new Thread(() -> {
            Playback p = Playback.fetch(mime, target, LgTv::log);
            if (p != null) played.add(p);
        }, "LgTv player");
        t.setDaemon(true);
        t.start();
    }

    private static void respond(WebSocket conn, String id, String payload) {
        send(conn, "{\"type\":\"response\",\"id\":" + MiniJson.quote(id == null ? "" : id) + ",\"payload\":" + payload + "}");
    }

    private static void error(WebSocket conn, String id, String text) {
        log("error: " + text);
        send(conn, "{\"type\":\"error\",\"id\":" + MiniJson.quote(id == null ? "" : id) + ",\"error\":"
                + MiniJson.quote(text) + ",\"payload\":{}}");
    }

    private static void send(WebSocket conn, String text) {
        log("> " + text);
        conn.send(text);
    }

    private static void log(String line) {
        System.out.println("[LgTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        int httpPort = 0;
        int ssdpPort = DEFAULT_SSDP_PORT;
        String name = null;
        String appList = null;
        String inputList = null;
        boolean refuse = false;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--http-port": httpPort = Integer.parseInt(v); k++; break;
                case "--ssdp-port": ssdpPort = Integer.parseInt(v); k++; break;
                case "--name": name = v; k++; break;
                case "--apps": appList = v; k++; break;
                case "--inputs": inputList = v; k++; break;
                case "--refuse": refuse = true; break;
                default:
                    System.err.println("usage: LgTv [--port 3000] [--http-port 0] [--ssdp-port 1900] [--name N]"
                            + " [--refuse] [--apps id=Title,id=Title] [--inputs id=Label,id=Label]");
                    System.exit(2);
            }
        }
        LgTv tv = new LgTv(port, httpPort, ssdpPort);
        if (name != null) tv.setFriendlyName(name);
        if (refuse) tv.setPromptAnswer(PromptAnswer.REFUSE);
        if (appList != null) {
            List<App> list = new ArrayList<>();
            for (String[] pair : RunByHand.pairs(appList)) list.add(new App(pair[0], pair[1]));
            tv.setApps(list);
        }
        if (inputList != null) {
            List<Input> list = new ArrayList<>();
            for (String[] pair : RunByHand.pairs(inputList)) list.add(new Input(pair[0], pair[1]));
            tv.setInputs(list);
        }
        tv.start();
        RunByHand.untilShutdown(tv::stop);
    }
}
