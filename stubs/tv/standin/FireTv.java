// Stand-in TV (not part of the app, not a product): a plain stand-in for a Fire TV, for the tests and for running
// the app against by hand. JDK classes (com.sun.net.httpserver, javax.net.ssl, java.security; the self-signed
// certificate is made at start by the JDK's keytool into a temporary keystore) and JmDNS (Announce). It listens on
// 127.0.0.1, or the loopback address it is announced at, only and prints each request it receives:
//  - HTTP (default port 8009): POST /apps/FireTVRemote starts the remote service (DIAL launch; 201 Created),
//    GET /apps/FireTVRemote gives the DIAL state, GET /icons/{package}.png the app icons.
//  - HTTPS (default port 8080), answered only once the remote service is started: POST /v1/FireTV/pin/display
//    {"friendlyName"} shows (prints) a PIN, POST /v1/FireTV/pin/verify {"pin"} gives {"token"}; every other call
//    must carry that token in the header "x-client-token": GET /v1/FireTV/apps, POST /v1/FireTV?action=<key>
//    [{"keyActionType"}], POST /v1/media?action=<key> (scan: {"direction","keyAction":{"keyActionType"}}),
//    POST /v1/FireTV/keyboard {"text"}, POST /v1/FireTV/app/{id}, POST /v1/FireTV/app/settings.
//  - announced (announceAt; always when run by hand), as a Fire TV is found: a DIAL device (SSDP answers through
//    Announce, the UPnP description at GET /dd.xml on the DIAL port naming the maker, Amazon, and the friendly
//    name) and, over mDNS, its own service "_amzn-wplay._tcp" of the same name with the HTTPS port.
// Run: java -cp build/app/target/test-classes:<jmdns jar>:<slf4j-api jar> standin.FireTv [--address 127.0.0.1]
//      [--dial-port 8009] [--remote-port 8080] [--pin 4321] [--token T] [--apps "com.netflix.ninja=Netflix,..."]
//      [--service-running]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * A stand-in Fire TV on 127.0.0.1. {@link #start()} makes the certificate and opens both ports;
 * {@link #received()} lists what reached it, {@link #keyEvents()} the keys, {@link #currentPin()} the PIN on screen.
 */
public class FireTv extends AnnouncedTv<FireTv> {
    public static final int DEFAULT_DIAL_PORT = 8009;
    public static final int DEFAULT_REMOTE_PORT = 8080;
    public static final String FRIENDLY_NAME = "Stand-in Fire TV";
    private static final String UDN = "uuid:00000000-0000-1010-8000-00000000f17e";
    /** Header that must carry the token from pin/verify. */
    public static final String TOKEN_HEADER = "x-client-token";

    /** One app installed on the stand-in. */
    public static final class App {
        public final String packageName;
        public final String name;

        public App(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }
    }

    private final int requestedDialPort;
    private final int requestedRemotePort;
    private final SecureRandom random = new SecureRandom();

    private volatile String fixedPin;
    private volatile String currentPin;
    private volatile boolean serviceRunning;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<App> apps = new CopyOnWriteArrayList<>(List.of(
            new App("com.netflix.ninja", "Netflix"),
            new App("com.amazon.firetv.youtube", "YouTube"),
            new App("com.amazon.avod", "Prime Video"),
            new App("com.disney.disneyplus", "Disney+")));

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<String> keyEvents = new CopyOnWriteArrayList<>();
    private final List<String> keyboardTexts = new CopyOnWriteArrayList<>();
    private final List<String> launched = new CopyOnWriteArrayList<>();

    private HttpServer dial;
    private HttpsServer remote;
    private Announce ssdp;
    private Announce mdns;
    private ExecutorService pool;
    private X509Certificate certificate;
    private volatile boolean running;

    /** Default ports 8009 (DIAL launch) and 8080 (HTTPS remote). */
    public FireTv() {
        this(DEFAULT_DIAL_PORT, DEFAULT_REMOTE_PORT);
    }

    /** Ports; 0 picks a free one. */
    public FireTv(int dialPort, int remotePort) {
        this.requestedDialPort = dialPort;
        this.requestedRemotePort = remotePort;
    }

    /** The PIN pin/display shows; null (the default) makes a random 4-digit PIN each time. */
    public FireTv setFixedPin(String pin) { fixedPin = pin; return this; }
    /** Accepts this token as if it came from an earlier pairing. */
    public FireTv addToken(String token) { tokens.add(token); return this; }
    /** Whether the remote service on the HTTPS port answers (set by POST /apps/FireTVRemote). */
    public FireTv setServiceRunning(boolean v) { serviceRunning = v; return this; }

    /** Replaces the installed apps. */
    public FireTv setApps(List<App> newApps) {
        apps.clear();
        apps.addAll(newApps);
        return this;
    }

    /** Starts both servers; makes the key pair and the self-signed certificate first (a few hundred ms). */
    public synchronized FireTv start() throws IOException {
        if (running) return this;
        SelfSignedTls tls = SelfSignedTls.create("firetv", "Stand-in Fire TV", random);
        certificate = tls.certificate;
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "FireTv");
            t.setDaemon(true);
            return t;
        });
        dial = HttpServer.create(new InetSocketAddress(loopback, requestedDialPort), 50);
        dial.createContext("/", this::handleDial);
        dial.setExecutor(pool);
        remote = HttpsServer.create(new InetSocketAddress(loopback, requestedRemotePort), 50);
        remote.setHttpsConfigurator(new HttpsConfigurator(tls.context));
        remote.createContext("/", this::handleRemote);
        remote.setExecutor(pool);
        dial.start();
        remote.start();
        running = true;
        if (announced) {
            ssdp = Announce.ssdp("FireTv", Announce.SSDP_PORT, "http://" + loopback.getHostAddress() + ":" + dialPort()
                    + "/dd.xml", UDN, null, Announce.DIAL);
            mdns = Announce.mdns("FireTv", loopback, "_amzn-wplay._tcp.local.", FRIENDLY_NAME, remotePort());
        }
        log("listening: DIAL http://" + loopback.getHostAddress() + ":" + dialPort()
                + "/, remote https://" + loopback.getHostAddress() + ":" + remotePort() + "/ (self-signed, "
                + certificate.getSubjectX500Principal() + ")");
        return this;
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (announced) {
            ssdp.close();
            mdns.close();
        }
        dial.stop(0);
        remote.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public int dialPort() { return dial.getAddress().getPort(); }
    public int remotePort() { return remote.getAddress().getPort(); }
    /** The self-signed certificate the HTTPS port presents. */
    public X509Certificate certificate() { return certificate; }
    /** The PIN on screen now, or null. */
    public String currentPin() { return currentPin; }
    /** Tokens accepted now (given by pin/verify or added). */
    public Set<String> tokens() { return Collections.unmodifiableSet(tokens); }
    public boolean isServiceRunning() { return serviceRunning; }
    public List<App> apps() { return Collections.unmodifiableList(new ArrayList<>(apps)); }

    /** Everything that reached the stand-in, in order. */
    public List<Received> received() { return new ArrayList<>(received); }
    public void clearReceived() { received.clear(); keyEvents.clear(); keyboardTexts.clear(); launched.clear(); }
    /**
     * Keys in the order received, as "FireTV:&lt;action&gt;" or "FireTV:&lt;action&gt;:&lt;keyActionType&gt;",
     * "media:&lt;action&gt;", "media:scan:&lt;direction&gt;:&lt;keyActionType&gt;".
     */
    public List<String> keyEvents() { return new ArrayList<>(keyEvents); }
    /** The texts sent to the keyboard endpoint, in order (each is the whole text field). */
    public List<String> keyboardTexts() { return new ArrayList<>(keyboardTexts); }
    /** App ids opened, in order ("settings" for the quick settings). */
    public List<String> launchedApps() { return new ArrayList<>(launched); }

    /** Waits up to timeoutMillis for a received request matching the test; returns it, or null on timeout. */
    public Received await(Predicate<Received> test, long timeoutMillis) throws InterruptedException {
        return Received.await(received, test, timeoutMillis);
    }


    // ---------------------------------------------------------------- DIAL port

    private void handleDial(HttpExchange ex) throws IOException {
        try {
            Received r = read(ex, "http");
            if (r == null) return;
            if (r.path.equals("/dd.xml") && r.method.equals("GET")) {
                ex.getResponseHeaders().add("Application-URL",
                        "http://" + loopback.getHostAddress() + ":" + dialPort() + "/apps/");
                send(ex, 200, "text/xml; charset=\"utf-8\"", Announce.description(
                        "urn:dial-multiscreen-org:device:dial:1", FRIENDLY_NAME, "Amazon", "AFTMM", UDN, ""));
                return;
            }
            if (r.path.equals("/apps/FireTVRemote")) {
                if (r.method.equals("POST")) {
                    serviceRunning = true;
                    log("remote service started");
                    ex.getResponseHeaders().add("Location",
                            "http://" + loopback.getHostAddress() + ":" + dialPort() + "/apps/FireTVRemote/run");
                    send(ex, 201, null, "");
                } else if (r.method.equals("GET")) {
                    send(ex, 200, "text/xml; charset=\"utf-8\"",
                            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                                    + "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\">\n"
                                    + "  <name>FireTVRemote</name>\n  <options allowStop=\"true\"/>\n"
                                    + "  <state>" + (serviceRunning ? "running" : "stopped") + "</state>\n"
                                    + "</service>\n");
                } else {
                    send(ex, 405, null, "");
                }
                return;
            }
            if (r.path.equals("/apps/FireTVRemote/run") && r.method.equals("DELETE")) {
                serviceRunning = false;
                log("remote service stopped");
                send(ex, 200, null, "");
                return;
            }
            if (r.path.startsWith("/icons/") && r.path.endsWith(".png") && r.method.equals("GET")) {
                String pkg = r.path.substring("/icons/".length(), r.path.length() - ".png".length());
                App a = find(pkg);
                if (a == null) {
                    send(ex, 404, null, "");
                    return;
                }
                byte[] png = TinyPng.solid(32, TinyPng.colourFor(a.packageName));
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                return;
            }
            send(ex, 404, null, "");
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- HTTPS remote port

    private void handleRemote(HttpExchange ex) throws IOException {
        try {
            Received r = read(ex, "https");
            if (r == null) return;
            if (!serviceRunning) {
                log("refused: remote service not started (POST /apps/FireTVRemote on the DIAL port first)");
                send(ex, 503, "application/json", MiniJson.object("error", "remote service not started"));
                return;
            }
            String p = r.path;
            if (p.equals("/v1/FireTV/pin/display")) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                if (MiniJson.str(body, "friendlyName") == null) { badRequest(ex, "friendlyName missing"); return; }
                currentPin = fixedPin != null ? fixedPin : newPin();
                log("PIN on screen for \"" + MiniJson.str(body, "friendlyName") + "\": " + currentPin);
                send(ex, 200, "application/json", MiniJson.object("description", "OK"));
                return;
            }
            if (p.equals("/v1/FireTV/pin/verify")) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                String pin = MiniJson.str(body, "pin");
                if (pin == null) { badRequest(ex, "pin missing"); return; }
                String shown = currentPin;
                if (shown == null || !shown.equals(pin)) {
                    log("PIN " + pin + " refused" + (shown == null ? " (no PIN on screen)" : ""));
                    send(ex, 401, "application/json", MiniJson.object("error", "wrong PIN"));
                    return;
                }
                currentPin = null;
                String token = newToken();
                tokens.add(token);
                log("PIN accepted; token " + token);
                send(ex, 200, "application/json", MiniJson.object("token", token));
                return;
            }
            String token = r.header(TOKEN_HEADER);
            if (token == null || !tokens.contains(token)) {
                log("refused: " + (token == null ? "no " + TOKEN_HEADER + " header" : "unknown token " + token));
                send(ex, 401, "application/json", MiniJson.object("error", "missing or unknown " + TOKEN_HEADER));
                return;
            }
            if (p.equals("/v1/FireTV/apps")) {
                if (!r.method.equals("GET")) { send(ex, 405, null, ""); return; }
                send(ex, 200, "application/json", appsJson());
                return;
            }
            if (p.equals("/v1/FireTV") || p.equals("/v1/media")) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                String action = queryParam(r.query, "action");
                if (action == null || action.isEmpty()) { badRequest(ex, "action missing"); return; }
                String prefix = p.equals("/v1/FireTV") ? "FireTV" : "media";
                String event;
                if (prefix.equals("media") && action.equals("scan")) {
                    Map<String, Object> body = jsonBody(ex, r);
                    if (body == null) return;
                    String direction = MiniJson.str(body, "direction");
                    Object ka = body.get("keyAction");
                    String type = ka instanceof Map ? MiniJson.str(asMap(ka), "keyActionType") : null;
                    if (direction == null || type == null) {
                        badRequest(ex, "scan needs {\"direction\", \"keyAction\": {\"keyActionType\"}}");
                        return;
                    }
                    event = "media:scan:" + direction + ":" + type;
                } else if (r.body.isBlank()) {
                    event = prefix + ":" + action;
                } else {
                    Map<String, Object> body = jsonBody(ex, r);
                    if (body == null) return;
                    String type = MiniJson.str(body, "keyActionType");
                    if (type == null) { badRequest(ex, "keyActionType missing"); return; }
                    event = prefix + ":" + action + ":" + type;
                }
                keyEvents.add(event);
                log("key " + event);
                send(ex, 200, "application/json", MiniJson.object("description", "OK"));
                return;
            }
            if (p.equals("/v1/FireTV/keyboard")) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                String text = MiniJson.str(body, "text");
                if (text == null) { badRequest(ex, "text missing"); return; }
                keyboardTexts.add(text);
                log("keyboard text \"" + text + "\"");
                send(ex, 200, "application/json", MiniJson.object("description", "OK"));
                return;
            }
            if (p.equals("/v1/FireTV/app/settings")) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                launched.add("settings");
                log("quick settings opened");
                send(ex, 200, "application/json", "{}");
                return;
            }
            if (p.startsWith("/v1/FireTV/app/") && p.indexOf('/', "/v1/FireTV/app/".length()) < 0) {
                if (!r.method.equals("POST")) { send(ex, 405, null, ""); return; }
                String id = RokuTv.percentDecode(p.substring("/v1/FireTV/app/".length()));
                if (find(id) == null) {
                    log("open app " + id + ": not installed");
                    send(ex, 404, "application/json", MiniJson.object("error", "app not installed"));
                    return;
                }
                launched.add(id);
                log("opened app " + id);
                send(ex, 200, "application/json", MiniJson.object("description", "OK"));
                return;
            }
            send(ex, 404, "application/json", MiniJson.object("error", "not found"));
        } finally {
            ex.close();
        }
    }

    private String appsJson() {
        StringBuilder b = new StringBuilder("[");
        for (App a : apps) {
            if (b.length() > 1) b.append(',');
            b.append("{\"name\":").append(MiniJson.quote(a.name))
                    .append(",\"packageName\":").append(MiniJson.quote(a.packageName))
                    .append(",\"icon\":").append(MiniJson.quote("http://" + loopback.getHostAddress() + ":"
                            + dialPort() + "/icons/" + a.packageName + ".png"))
                    .append('}');
        }
        return b.append(']').toString();
    }

    private App find(String packageName) {
        for (App a : apps) if (a.packageName.equals(packageName)) return a;
        return null;
    }

    private String newPin() {
        String pin;
        do {
            pin = String.format("%04d", random.nextInt(10000));
        } while (pin.equals("1234")); // the app's cancel path sends 1234: never pair by cancelling
        return pin;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The body as a JSON object; answers 400 and returns null when it is not one. */
    private Map<String, Object> jsonBody(HttpExchange ex, Received r) throws IOException {
        try {
            return MiniJson.parseObject(r.body);
        } catch (IllegalArgumentException e) {
            badRequest(ex, "body is not a JSON object: " + e.getMessage());
            return null;
        }
    }

    private void badRequest(HttpExchange ex, String why) throws IOException {
        log("400: " + why);
        send(ex, 400, "application/json", MiniJson.object("error", why));
    }

    private static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            if (RokuTv.percentDecode(k).equals(name)) {
                return eq < 0 ? "" : RokuTv.percentDecode(part.substring(eq + 1).replace('+', ' '));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- plumbing

    /** Reads and records the request; answers 413 and returns null when the body is too large. */
    private Received read(HttpExchange ex, String channel) throws IOException {
        return Received.read(ex, channel, received, TOKEN_HEADER, FireTv::log);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static void log(String line) {
        System.out.println("[FireTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int dialPort = DEFAULT_DIAL_PORT;
        int remotePort = DEFAULT_REMOTE_PORT;
        String pin = null;
        String token = null;
        String appList = null;
        boolean running = false;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--address": address = v; k++; break;
                case "--dial-port": dialPort = Integer.parseInt(v); k++; break;
                case "--remote-port": remotePort = Integer.parseInt(v); k++; break;
                case "--pin": pin = v; k++; break;
                case "--token": token = v; k++; break;
                case "--apps": appList = v; k++; break;
                case "--service-running": running = true; break;
                default:
                    System.err.println("usage: FireTv [--address 127.0.0.1] [--dial-port 8009] [--remote-port 8080]"
                            + " [--pin NNNN]"
                            + " [--token T] [--apps package=Name,package=Name] [--service-running]");
                    System.exit(2);
            }
        }
        FireTv tv = new FireTv(dialPort, remotePort).setFixedPin(pin).setServiceRunning(running).announceAt(address);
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
