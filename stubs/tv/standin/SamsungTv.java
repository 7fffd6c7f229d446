// Stand-in TV (not part of the app, not a product): a plain stand-in for a Samsung (Tizen) TV's remote-control
// channel, for the tests and for running the app against by hand. It uses Java-WebSocket's server
// (org.java_websocket.server.WebSocketServer with DefaultSSLWebSocketServerFactory) and JDK classes; the self-signed
// certificate is made at start by the JDK's keytool into a temporary keystore. It listens on 127.0.0.1, or the
// loopback address it is announced at, only and prints each message it receives:
//  - wss://127.0.0.1:<port, default 8002>/api/v2/channels/samsung.remote.control?name=<Base64 name>&token=<token>.
//    A token it issued earlier is accepted as it is; any other token (the app sends "12345678" when it has none)
//    counts as a new client: the stand-in "allows" it (as a user would on the TV) and issues a new token, or, when
//    told to refuse new clients, answers {"event":"ms.channel.unauthorized"} and closes. An accepted client gets
//    {"event":"ms.channel.connect","data":{"id":…,"token":…,"clients":[…]}}.
//  - Then {"method":"ms.remote.control","params":{…}}: "TypeOfRemote":"SendRemoteKey" (Cmd Click/Press/Release,
//    DataOfCmd KEY_…), "SendInputString" (Cmd = the text in Base64), "ProcessMouseDevice" (Cmd Move, Position);
//    {"method":"ms.channel.emit","params":{"event":"ed.apps.launch","to":"host","data":{"appId":…,…}}} launches an
//    app, {"event":"ed.installedApp.get"} is answered with the installed apps (each with its icon's path) and
//    {"event":"ed.apps.icon","data":{"iconPath":…}} with that icon, a plain one-colour PNG per app in Base64.
//  - announced (announceAt; always when run by hand): SSDP answers for DIAL (Announce) with the UPnP description
//    served over HTTP on a free port (GET /dial.xml), naming the maker (Samsung) and the friendly name.
// Run: java -cp build/app/target/test-classes:<Java-WebSocket 1.6.0 jar>:<slf4j-api jar>:<jmdns jar> standin.SamsungTv
//      [--address 127.0.0.1] [--port 8002] [--token T] [--refuse-new] [--apps "111299001912=YouTube,..."]
package standin;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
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
 * A stand-in Samsung TV on 127.0.0.1. {@link #start()} makes the certificate and opens the port;
 * {@link #received()} lists the messages that reached it, {@link #keys()}, {@link #texts()} and
 * {@link #launchedApps()} what they did, {@link #connections()} each client the TV saw and whether its token was known.
 */
public class SamsungTv extends AnnouncedTv<SamsungTv> {
    public static final int DEFAULT_PORT = 8002;
    public static final String FRIENDLY_NAME = "Stand-in Samsung";
    private static final String UDN = "uuid:00000000-0000-1010-8000-000000005a17";
    public static final String CHANNEL_PATH = "/api/v2/channels/samsung.remote.control";

    /** One app installed on the stand-in. */
    public static final class App {
        public final String appId;
        public final String name;

        public App(String appId, String name) {
            this.appId = appId;
            this.name = name;
        }
    }

    /** One client that opened the channel: its name, the token it sent, and how the TV answered. */
    public static final class Connection {
        public final String name;
        public final String sentToken;
        /** The sent token was one the TV issued earlier. */
        public final boolean tokenKnown;
        /** The token the TV gave back in ms.channel.connect, or null when it refused the client. */
        public final String givenToken;

        Connection(String name, String sentToken, boolean tokenKnown, String givenToken) {
            this.name = name;
            this.sentToken = sentToken;
            this.tokenKnown = tokenKnown;
            this.givenToken = givenToken;
        }
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();

    private volatile boolean refuseNew;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<App> apps = new CopyOnWriteArrayList<>(List.of(
            new App("3201907018807", "Netflix"),
            new App("111299001912", "YouTube"),
            new App("3201807016597", "Apple TV"),
            new App("org.tizen.browser", "Internet")));

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final List<String> texts = new CopyOnWriteArrayList<>();
    private final List<String> moves = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> launched = new CopyOnWriteArrayList<>();

    private Server server;
    private HttpServer describer;
    private Announce ssdp;
    private X509Certificate certificate;
    private volatile boolean running;

    /** Default port 8002. */
    public SamsungTv() {
        this(DEFAULT_PORT);
    }

    /** Port; 0 picks a free one. */
    public SamsungTv(int port) {
        this.requestedPort = port;
    }

    /** Refuses clients whose token it did not issue (as a user pressing "Deny" on the TV). */
    public SamsungTv setRefuseNew(boolean v) { refuseNew = v; return this; }
    /** Accepts this token as if it had issued it earlier. */
    public SamsungTv addToken(String token) { tokens.add(token); return this; }

    /** Replaces the installed apps. */
    public SamsungTv setApps(List<App> newApps) {
        apps.clear();
        apps.addAll(newApps);
        return this;
    }

    /** Starts the server; makes the key pair and the self-signed certificate first (a few hundred ms). */
    public synchronized SamsungTv start() throws IOException {
        if (running) return this;
        SelfSignedTls tls = SelfSignedTls.create("samsung", "Stand-in Samsung TV", random);
        certificate = tls.certificate;
        server = new Server(new InetSocketAddress(loopback, requestedPort));
        server.setReuseAddr(true);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls.context));
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) throw new IOException("server did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (server.startError != null) throw new IOException("cannot listen on port " + requestedPort, server.startError);
        running = true;
        if (announced) {
            describer = HttpServer.create(new InetSocketAddress(loopback, 0), 5);
            describer.createContext("/dial.xml", ex -> Announce.reply(ex, Announce.description(
                    "urn:schemas-upnp-org:device:tvdevice:1", FRIENDLY_NAME, "Samsung Electronics", "QE55Q60", UDN,
                    "")));
            describer.start();
            ssdp = Announce.ssdp("SamsungTv", Announce.SSDP_PORT, "http://" + loopback.getHostAddress() + ":"
                    + describer.getAddress().getPort() + "/dial.xml", UDN, null, Announce.DIAL);
        }
        log("listening: wss://" + loopback.getHostAddress() + ":" + port() + CHANNEL_PATH + " (self-signed, "
                + certificate.getSubjectX500Principal() + ")");
        return this;
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (ssdp != null) {
            ssdp.close();
            describer.stop(0);
            ssdp = null;
        }
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
    }

    public int port() { return server.getPort(); }
    /** The self-signed certificate the port presents. */
    public X509Certificate certificate() { return certificate; }
    /** Tokens accepted now (issued or added). */
    public Set<String> tokens() { return Collections.unmodifiableSet(tokens); }
    public List<App> apps() { return Collections.unmodifiableList(new ArrayList<>(apps)); }

    /** Every message (and every channel opening, as method "OPEN") that reached the stand-in, in order. */
    public List<Received> received() { return new ArrayList<>(received); }
    /** The clients that opened the channel, in order. */
    public List<Connection> connections() { return new ArrayList<>(connections); }
    /** Keys in the order received: "KEY_…" for Click, "KEY_…:Press" / "KEY_…:Release" for the others. */
    public List<String> keys() { return new ArrayList<>(keys); }
    /** Texts typed (SendInputString, decoded), in order. */
    public List<String> texts() { return new ArrayList<>(texts); }
    /** Mouse moves as "x,y", in order. */
    public List<String> moves() { return new ArrayList<>(moves); }
    /** The data of each ed.apps.launch (appId, action_type, metaTag…), in order. */
    public List<Map<String, Object>> launchedApps() { return new ArrayList<>(launched); }
    public void clearReceived() { received.clear(); keys.clear(); texts.clear(); moves.clear(); launched.clear(); }

    /** Waits up to timeoutMillis for a received message matching the test; returns it, or null on timeout. */
    public Received await(Predicate<Received> test, long timeoutMillis) throws InterruptedException {
        return Received.await(received, test, timeoutMillis);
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
            String resource = handshake.getResourceDescriptor();
            int q = resource.indexOf('?');
            String path = q < 0 ? resource : resource.substring(0, q);
            String query = q < 0 ? null : resource.substring(q + 1);
            Received r = new Received("wss", "OPEN", path, query, null, null);
            received.add(r);
            log("< " + r);
            if (!path.equals(CHANNEL_PATH)) {
                log("unknown channel, closing");
                conn.close(1008, "unknown channel");
                return;
            }
            Map<String, String> params = Received.params(query);
            String name = params.get("name");
            try {
                if (name != null) name = new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: kept as sent
            }
            String sent = params.get("token");
            boolean known = sent != null && tokens.contains(sent);
            String token;
            if (known) {
                token = sent;
                log("client \"" + name + "\": token " + sent + " known");
            } else if (refuseNew) {
                connections.add(new Connection(name, sent, false, null));
                log("client \"" + name + "\": token " + sent + " unknown, refused");
                send(conn, "{\"event\":\"ms.channel.unauthorized\"}");
                conn.close(1000, "unauthorized");
                return;
            } else {
                token = String.format("%08d", random.nextInt(100_000_000));
                tokens.add(token);
                log("client \"" + name + "\": token " + sent + " unknown, allowed; new token " + token);
            }
            connections.add(new Connection(name, sent, known, token));
            String id = Integer.toHexString(random.nextInt());
            send(conn, "{\"event\":\"ms.channel.connect\",\"data\":{\"id\":" + MiniJson.quote(id)
                    + ",\"token\":" + MiniJson.quote(token)
                    + ",\"clients\":[{\"id\":" + MiniJson.quote(id) + ",\"isHost\":false,\"attributes\":{\"name\":"
                    + MiniJson.quote(name == null ? "" : name) + "}}]}}");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Received r = new Received("wss", "MESSAGE", CHANNEL_PATH, null, null, message);
            received.add(r);
            log("< " + message);
            try {
                handle(conn, MiniJson.parseObject(message));
            } catch (RuntimeException e) {
                log("bad message: " + e.getMessage());
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            log("closed (" + code + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // an error of the server itself, e.g. the port is taken
                startError = ex;
                started.countDown();
            }
            log("error: " + ex);
        }
    }

    @SuppressWarnings("unchecked")
    private void handle(WebSocket conn, Map<String, Object> message) {
        String method = MiniJson.str(message, "method");
        Object p = message.get("params");
        Map<String, Object> params = p instanceof Map ? (Map<String, Object>) p : Collections.emptyMap();
        if ("ms.remote.control".equals(method)) {
            String type = MiniJson.str(params, "TypeOfRemote");
            String cmd = MiniJson.str(params, "Cmd");
            if ("SendRemoteKey".equals(type)) {
                String key = MiniJson.str(params, "DataOfCmd");
                keys.add("Click".equals(cmd) ? key : key + ":" + cmd);
                log("key " + key + " (" + cmd + ")");
            } else if ("SendInputString".equals(type)) {
                String text = new String(Base64.getDecoder().decode(cmd == null ? "" : cmd), StandardCharsets.UTF_8);
                texts.add(text);
                log("text \"" + text + "\"");
            } else if ("ProcessMouseDevice".equals(type)) {
                Object pos = params.get("Position");
                Map<String, Object> position = pos instanceof Map ? (Map<String, Object>) pos : Collections.emptyMap();
                String move = MiniJson.str(position, "x") + "," + MiniJson.str(position, "y");
                moves.add(move);
                log("mouse " + cmd + " " + move);
            } else {
                log("unknown TypeOfRemote " + type);
            }
        } else if ("ms.channel.emit".equals(method)) {
            String event = MiniJson.str(params, "event");
            if ("ed.apps.launch".equals(event)) {
                Object d = params.get("data");
                Map<String, Object> data = d instanceof Map ? (Map<String, Object>) d : Collections.emptyMap();
                launched.add(new LinkedHashMap<>(data));
                log("launch " + MiniJson.str(data, "appId") + " (" + MiniJson.str(data, "action_type")
                        + (data.containsKey("metaTag") ? ", " + MiniJson.str(data, "metaTag") : "") + ")");
                send(conn, "{\"event\":\"ed.apps.launch\",\"from\":\"host\",\"data\":200}");
            } else if ("ed.installedApp.get".equals(event)) {
                StringBuilder list = new StringBuilder("[");
                for (App app : apps) {
                    if (list.length() > 1) list.append(',');
                    list.append("{\"appId\":").append(MiniJson.quote(app.appId))
                            .append(",\"app_type\":2,\"name\":").append(MiniJson.quote(app.name))
                            .append(",\"icon\":").append(MiniJson.quote(iconPath(app))).append('}');
                }
                list.append(']');
                send(conn, "{\"event\":\"ed.installedApp.get\",\"from\":\"host\",\"data\":{\"data\":" + list + "}}");
            } else if ("ed.apps.icon".equals(event)) {
                Object d = params.get("data");
                String path = d instanceof Map ? MiniJson.str((Map<String, Object>) d, "iconPath") : null;
                App app = null;
                for (App a : apps) if (iconPath(a).equals(path)) app = a;
                if (app == null) {
                    log("no icon at " + path);
                    return;
                }
                String image = Base64.getEncoder().encodeToString(TinyPng.solid(32, TinyPng.colourFor(app.appId)));
                send(conn, "{\"event\":\"ed.apps.icon\",\"from\":\"host\",\"data\":{\"iconPath\":" + MiniJson.quote(path)
                        + ",\"imageBase64\":" + MiniJson.quote(image) + "}}");
            } else {
                log("unknown event " + event);
            }
        } else {
            log("unknown method " + method);
        }
    }

    /** Where the TV keeps an app's icon. */
    private static String iconPath(App app) {
        return "/opt/share/webappservice/apps_icon/FirstScreen/" + app.appId + "/250x250.png";
    }

    private static void send(WebSocket conn, String text) {
        log("> " + text);
        conn.send(text);
    }

    private static void log(String line) {
        System.out.println("[SamsungTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int port = DEFAULT_PORT;
        String token = null;
        String appList = null;
        boolean refuse = false;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--address": address = v; k++; break;
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--token": token = v; k++; break;
                case "--apps": appList = v; k++; break;
                case "--refuse-new": refuse = true; break;
                default:
                    System.err.println("usage: SamsungTv [--address 127.0.0.1] [--port 8002] [--token T] [--refuse-new]"
                            + " [--apps appId=Name,appId=Name]");
                    System.exit(2);
            }
        }
        SamsungTv tv = new SamsungTv(port).setRefuseNew(refuse).announceAt(address);
        if (token != null) tv.addToken(token);
        if (appList != null) {
            List<App> list = new ArrayList<>();
            for (String[] pair : RunByHand.pairs(appList)) list.add(new App(pair[0], pair[1]));
            tv.setApps(list);
        }
        tv.start();
        RunByHand.untilShutdown(tv::stop);
    }
}
