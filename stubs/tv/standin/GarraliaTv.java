// Stand-in TV (not part of the app, not a product): a plain stand-in for a "Garralia" TV, for the tests and for
// running the app against by hand. JDK classes (com.sun.net.httpserver, javax.net.ssl, java.security; the
// self-signed certificate is made at start by the JDK's keytool into a temporary keystore) and JmDNS (Announce). It
// listens on 127.0.0.1, or the loopback address it is announced at, only, over HTTPS (default port 7345; the app
// also uses 7354 or 9000 when a "Garralia" service advertises them), and prints each request it receives. The
// paths are those of the app's GarraliaService, which names them after their calls (the real TV's paths are not
// known here); so is its service type. Bodies are JSON; every answer
// carries {"status":{"result":...}}:
//  - POST /startPairing {"DEVICE_ID","DEVICE_NAME"} shows (prints) a PIN and answers SUCCESS with
//    "item":{"challengeType","pairingToken"}; while a PIN is on screen another start answers BLOCKED (no item).
//  - POST /submitPIN {"DEVICE_ID","CHALLENGE_TYPE","RESPONSE_VALUE","PAIRING_REQ_TOKEN"}: the PIN on screen
//    gives SUCCESS with "item":{"authToken"}; any other PIN gives PAIRING_DENIED (the PIN stays on screen).
//  - POST /cancelPairing (same body) takes the PIN off the screen.
//  - With the header "AUTH: <token>" only (else 401): POST /buttonPress {"KEYLIST":[{"CODESET","CODE","ACTION"}]},
//    POST /launchApp {"VALUE":{"NAME_SPACE","APP_ID","MESSAGE"}} (switches to that input or app; 404 if it has
//    none), GET /listOfInputs (SUCCESS with "items":[{"name","nameSpace","appId"}, ...]).
//  - announced (announceAt; always when run by hand): over mDNS, the service "_garralia._tcp" with its port.
// Run: java -cp build/app/target/test-classes:<jmdns jar>:<slf4j-api jar> standin.GarraliaTv [--address 127.0.0.1]
//      [--port 7345] [--pin 4321] [--token T]
//      [--inputs "HDMI 1=1/HDMI1,Netflix=3/1,..."]
package standin;

import com.sun.net.httpserver.HttpExchange;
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
 * A stand-in Garralia TV on 127.0.0.1. {@link #start()} makes the certificate and opens the HTTPS port;
 * {@link #currentPin()} is the PIN on screen, {@link #tokens()} the tokens it accepts, {@link #keys()} the keys
 * pressed, {@link #typedText()} the text typed (code set 0), {@link #currentInput()} the input or app switched to.
 */
public class GarraliaTv extends AnnouncedTv<GarraliaTv> {
    public static final int DEFAULT_PORT = 7345;
    public static final String FRIENDLY_NAME = "Stand-in Garralia";
    /** Header that must carry the token given by submitPIN. */
    public static final String AUTH_HEADER = "AUTH";
    /** The challenge type a PIN on screen has. */
    public static final int CHALLENGE_TYPE = 1;

    /** One input or app the TV can be switched to, by name space and id. */
    public static final class Input {
        public final String name;
        public final int nameSpace;
        public final String appId;

        public Input(String name, int nameSpace, String appId) {
            this.name = name;
            this.nameSpace = nameSpace;
            this.appId = appId;
        }
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();

    private volatile String fixedPin;
    private volatile String currentPin;
    private volatile int pairingToken;
    private volatile String currentInput;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Input> inputs = new CopyOnWriteArrayList<>(List.of(
            new Input("TV", 1, "TV"),
            new Input("HDMI 1", 1, "HDMI1"),
            new Input("HDMI 2", 1, "HDMI2"),
            new Input("HDMI 3", 1, "HDMI3"),
            new Input("Netflix", 3, "1"),
            new Input("Youtube", 5, "1"),
            new Input("Apple TV", 3, "4")));

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final StringBuilder typed = new StringBuilder();
    private final List<String> launched = new CopyOnWriteArrayList<>();

    private HttpsServer server;
    private Announce mdns;
    private ExecutorService pool;
    private X509Certificate certificate;
    private volatile boolean running;

    /** Default port 7345. */
    public GarraliaTv() {
        this(DEFAULT_PORT);
    }

    /** Port; 0 picks a free one. */
    public GarraliaTv(int port) {
        this.requestedPort = port;
    }

    /** The PIN startPairing shows; null (the default) makes a random 4-digit PIN each time. */
    public GarraliaTv setFixedPin(String pin) { fixedPin = pin; return this; }
    /** Accepts this token as if it came from an earlier pairing. */
    public GarraliaTv addToken(String token) { tokens.add(token); return this; }
    /** Forgets a token (as a TV that was reset): requests carrying it are refused from now on. */
    public GarraliaTv removeToken(String token) { tokens.remove(token); return this; }

    /** Replaces the input list. */
    public GarraliaTv setInputs(List<Input> newInputs) {
        inputs.clear();
        inputs.addAll(newInputs);
        return this;
    }

    /** Starts the server; makes the key pair and the self-signed certificate first (a few hundred ms). */
    public synchronized GarraliaTv start() throws IOException {
        if (running) return this;
        SelfSignedTls tls = SelfSignedTls.create("garralia", "Stand-in Garralia TV", random);
        certificate = tls.certificate;
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "GarraliaTv");
            t.setDaemon(true);
            return t;
        });
        server = HttpsServer.create(new InetSocketAddress(loopback, requestedPort), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls.context));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        running = true;
        if (announced) mdns = Announce.mdns("GarraliaTv", loopback, "_garralia._tcp.local.", FRIENDLY_NAME, port());
        log("listening: https://" + loopback.getHostAddress() + ":" + port() + "/ (self-signed, "
                + certificate.getSubjectX500Principal() + ")");
        return this;
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (announced) mdns.close();
        server.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    public int port() { return server.getAddress().getPort(); }
    /** The base URL the app's GarraliaClient takes: https://127.0.0.1:port/ */
    public String baseUrl() { return "https://" + loopback.getHostAddress() + ":" + port() + "/"; }
    /** The self-signed certificate the port presents. */
    public X509Certificate certificate() { return certificate; }
    /** The PIN on screen now, or null. */
    public String currentPin() { return currentPin; }
    /** Tokens accepted now (given by submitPIN or added). */
    public Set<String> tokens() { return Collections.unmodifiableSet(tokens); }
    public List<Input> inputs() { return Collections.unmodifiableList(new ArrayList<>(inputs)); }
    /** Name of the input or app last switched to, or null. */
    public String currentInput() { return currentInput; }

    /** Everything that reached the stand-in, in order. */
    public List<Received> received() { return new ArrayList<>(received); }
    public void clearReceived() {
        received.clear();
        keys.clear();
        launched.clear();
        synchronized (typed) { typed.setLength(0); }
    }
    /** Keys in the order received, as "CODESET:CODE". */
    public List<String> keys() { return new ArrayList<>(keys); }
    /** The characters typed, i.e. the code-set 0 keys taken as character codes, in order. */
    public String typedText() { synchronized (typed) { return typed.toString(); } }
    /** The launches in order, as "NAME_SPACE/APP_ID" (with " MESSAGE" when one was sent). */
    public List<String> launched() { return new ArrayList<>(launched); }

    /** Waits up to timeoutMillis for a received request matching the test; returns it, or null on timeout. */
    public Received await(Predicate<Received> test, long timeoutMillis) throws InterruptedException {
        return Received.await(received, test, timeoutMillis);
    }


    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            Received r = read(ex);
            if (r == null) return;
            String p = r.path;
            if (p.equals("/startPairing")) {
                if (!r.method.equals("POST")) { send(ex, 405, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                if (MiniJson.str(body, "DEVICE_ID") == null) { badRequest(ex, "DEVICE_ID missing"); return; }
                synchronized (this) {
                    if (currentPin != null) {
                        log("start pairing blocked: a PIN is on screen already");
                        send(ex, 200, status("BLOCKED"));
                        return;
                    }
                    currentPin = fixedPin != null ? fixedPin : newPin();
                    pairingToken = 1 + random.nextInt(999_999);
                }
                log("PIN on screen for \"" + MiniJson.str(body, "DEVICE_NAME") + "\": " + currentPin);
                send(ex, 200, "{\"status\":{\"result\":\"SUCCESS\"},\"item\":{\"challengeType\":" + CHALLENGE_TYPE
                        + ",\"pairingToken\":" + pairingToken + "}}");
                return;
            }
            if (p.equals("/submitPIN") || p.equals("/cancelPairing")) {
                if (!r.method.equals("POST")) { send(ex, 405, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                String value = MiniJson.str(body, "RESPONSE_VALUE");
                String reqToken = MiniJson.str(body, "PAIRING_REQ_TOKEN");
                if (value == null || reqToken == null) {
                    badRequest(ex, "RESPONSE_VALUE or PAIRING_REQ_TOKEN missing");
                    return;
                }
                String answer;
                synchronized (this) {
                    String shown = currentPin;
                    if (shown == null || !reqToken.equals(String.valueOf(pairingToken))) {
                        log((p.equals("/cancelPairing") ? "cancel" : "PIN " + value) + ": no such pairing");
                        answer = status("INVALID_PARAMETER");
                    } else if (p.equals("/cancelPairing")) {
                        currentPin = null;
                        log("pairing cancelled");
                        answer = status("SUCCESS");
                    } else if (!shown.equals(value)) {
                        log("PIN " + value + " refused");
                        answer = status("PAIRING_DENIED");
                    } else {
                        currentPin = null;
                        String token = newToken();
                        tokens.add(token);
                        log("PIN accepted; token " + token);
                        answer = "{\"status\":{\"result\":\"SUCCESS\"},\"item\":{\"authToken\":"
                                + MiniJson.quote(token) + "}}";
                    }
                }
                send(ex, 200, answer);
                return;
            }
            String token = r.header(AUTH_HEADER);
            if (token == null || !tokens.contains(token)) {
                log("refused: " + (token == null ? "no " + AUTH_HEADER + " header" : "unknown token " + token));
                send(ex, 401, status("INVALID_AUTH_TOKEN"));
                return;
            }
            if (p.equals("/buttonPress")) {
                if (!r.method.equals("POST")) { send(ex, 405, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                Object list = body.get("KEYLIST");
                if (!(list instanceof List) || ((List<?>) list).isEmpty()) { badRequest(ex, "KEYLIST missing"); return; }
                for (Object o : (List<?>) list) {
                    Map<String, Object> key = o instanceof Map ? asMap(o) : null;
                    Object codeset = key == null ? null : key.get("CODESET");
                    Object code = key == null ? null : key.get("CODE");
                    if (!(codeset instanceof Number) || !(code instanceof Number)) {
                        badRequest(ex, "each key needs a numeric CODESET and CODE");
                        return;
                    }
                    String event = ((Number) codeset).longValue() + ":" + ((Number) code).longValue();
                    keys.add(event);
                    if (((Number) codeset).longValue() == 0) {
                        synchronized (typed) { typed.appendCodePoint(((Number) code).intValue()); }
                        log("key " + event + " (typed '" + new String(Character.toChars(((Number) code).intValue())) + "')");
                    } else {
                        log("key " + event + " " + MiniJson.str(key, "ACTION"));
                    }
                }
                send(ex, 200, status("SUCCESS"));
                return;
            }
            if (p.equals("/launchApp")) {
                if (!r.method.equals("POST")) { send(ex, 405, ""); return; }
                Map<String, Object> body = jsonBody(ex, r);
                if (body == null) return;
                Object v = body.get("VALUE");
                Map<String, Object> value = v instanceof Map ? asMap(v) : null;
                Object ns = value == null ? null : value.get("NAME_SPACE");
                String appId = MiniJson.str(value, "APP_ID");
                if (!(ns instanceof Number) || appId == null) {
                    badRequest(ex, "VALUE needs NAME_SPACE and APP_ID");
                    return;
                }
                Input found = null;
                for (Input i : inputs) {
                    if (i.nameSpace == ((Number) ns).intValue() && i.appId.equals(appId)) { found = i; break; }
                }
                if (found == null) {
                    log("launch " + ns + "/" + appId + ": no such input or app");
                    send(ex, 404, status("NOT_FOUND"));
                    return;
                }
                Object message = value.get("MESSAGE");
                String launch = ((Number) ns).longValue() + "/" + appId
                        + (message == null || "".equals(message) ? "" : " " + message);
                launched.add(launch);
                currentInput = found.name;
                log("switched to " + found.name + " (" + launch + ")");
                send(ex, 200, status("SUCCESS"));
                return;
            }
            if (p.equals("/listOfInputs")) {
                if (!r.method.equals("GET")) { send(ex, 405, ""); return; }
                StringBuilder b = new StringBuilder("{\"status\":{\"result\":\"SUCCESS\"},\"items\":[");
                boolean first = true;
                for (Input i : inputs) {
                    if (!first) b.append(',');
                    first = false;
                    b.append("{\"name\":").append(MiniJson.quote(i.name))
                            .append(",\"nameSpace\":").append(i.nameSpace)
                            .append(",\"appId\":").append(MiniJson.quote(i.appId)).append('}');
                }
                send(ex, 200, b.append("]}").toString());
                return;
            }
            send(ex, 404, status("NOT_FOUND"));
        } finally {
            ex.close();
        }
    }

    private static String status(String result) {
        return "{\"status\":{\"result\":" + MiniJson.quote(result) + "}}";
    }

    private String newPin() {
        String pin;
        do {
            pin = String.format("%04d", random.nextInt(10000));
        } while (pin.equals("1111")); // the app's cancel sends 1111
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
        send(ex, 400, status("INVALID_PARAMETER"));
    }

    // ---------------------------------------------------------------- plumbing

    /** Reads and records the request; answers 413 and returns null when the body is too large. */
    private Received read(HttpExchange ex) throws IOException {
        return Received.read(ex, "https", received, AUTH_HEADER, GarraliaTv::log);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        if (b.length > 0) ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static void log(String line) {
        System.out.println("[GarraliaTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int port = DEFAULT_PORT;
        String pin = null;
        String token = null;
        String inputList = null;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--address": address = v; k++; break;
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--pin": pin = v; k++; break;
                case "--token": token = v; k++; break;
                case "--inputs": inputList = v; k++; break;
                default:
                    System.err.println("usage: GarraliaTv [--address 127.0.0.1] [--port 7345] [--pin NNNN] [--token T]"
                            + " [--inputs \"Name=nameSpace/appId,...\"]");
                    System.exit(2);
            }
        }
        GarraliaTv tv = new GarraliaTv(port).setFixedPin(pin).announceAt(address);
        if (token != null) tv.addToken(token);
        if (inputList != null) {
            List<Input> list = new ArrayList<>();
            for (String item : inputList.split(",")) {
                int eq = item.indexOf('=');
                int slash = item.indexOf('/', eq + 1);
                if (eq > 0 && slash > eq) {
                    list.add(new Input(item.substring(0, eq).trim(),
                            Integer.parseInt(item.substring(eq + 1, slash).trim()), item.substring(slash + 1).trim()));
                }
            }
            tv.setInputs(list);
        }
        tv.start();
        RunByHand.untilShutdown(tv::stop);
    }
}
