// Stand-in TV (not part of the app, not a product): a plain stand-in for a Sony TV's REST control interface, for
// the tests and for running the app against by hand. JDK classes (com.sun.net.httpserver; Announce for SSDP). It
// listens on 127.0.0.1, or the loopback address it is announced at, only and prints each request it receives:
//  - POST /sony/accessControl actRegister (JSON-RPC): a client id the TV does not know, sent without a PIN, makes
//    it show (print) a new 4-digit PIN and answer 401; with "Authorization: Basic base64(:PIN)" and the right PIN
//    it registers the client id and answers 200 with "Set-Cookie: auth=<token>"; a wrong PIN gets 401; a known
//    client id without a PIN gets a new cookie.
//  - with that cookie ("Cookie: auth=<token>"; otherwise 403): POST /sony/IRCC (SOAP X_SendIRCC, the IRCC code is
//    recorded as a key), POST /sony/appControl getApplicationList / setActiveApp (the uri must be in its app
//    list) / setTextForm, and any other path under /sony/ (recorded, answered {"result":[]}).
//  - announced (announceAt; always when run by hand): SSDP answers for a MediaRenderer (Announce) with the UPnP
//    description at GET /dmr.xml, naming the maker (Sony), the friendly name and its AVTransport service.
//  - POST /upnp/control/AVTransport (UPnP AVTransport SOAP, no cookie, as a renderer takes it from any control point):
//    SetAVTransportURI keeps the URI, Play fetches it (prints its type and byte count) and plays, Stop stops; other
//    actions, and Play with no URI, get a SOAP fault.
// Run: java -cp build/app/target/test-classes:<jmdns jar> standin.SonyTv [--address 127.0.0.1] [--port 80] [--pin 1234]
//      [--apps "Netflix=com.sony.dtv.com.netflix.ninja.com.netflix.ninja.MainActivity,YouTube=..."]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A stand-in Sony TV on 127.0.0.1. {@link #start()} it, read the PIN it shows with {@link #pin()};
 * {@link #received()} lists what reached it, {@link #keys()} the IRCC codes, {@link #launchedApps()} the uris
 * opened, {@link #typedText()} the text set, {@link #registeredClients()} the client ids that logged in,
 * {@link #transportState()} and {@link #played()} what its renderer was told to play and fetched.
 */
public class SonyTv extends AnnouncedTv<SonyTv> {
    public static final int DEFAULT_PORT = 80;
    public static final String FRIENDLY_NAME = "Stand-in Bravia";
    private static final String UDN = "uuid:00000000-0000-1010-8000-000000005017";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String AV_TRANSPORT_CONTROL = "/upnp/control/AVTransport";
    private static final Pattern IRCC_CODE = Pattern.compile("<IRCCCode>\\s*([^<]*?)\\s*</IRCCCode>");

    /** One app installed on the stand-in, as getApplicationList lists it. */
    public static final class App {
        public final String title;
        public final String uri;

        public App(String title, String uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private final String fixedPin;
    private volatile String pin;

    private final List<App> apps = new CopyOnWriteArrayList<>(List.of(
            new App("Netflix", "com.sony.dtv.com.netflix.ninja.com.netflix.ninja.MainActivity"),
            new App("YouTube", "com.sony.dtv.com.google.android.youtube.tv.com.google.android.apps.youtube.tv"
                    + ".activity.ShellActivity"),
            new App("Prime Video", "com.sony.dtv.com.amazon.amazonvideo.livingroom.com.amazon.ignition"
                    + ".IgnitionActivity"),
            new App("Settings", "com.sony.dtv.com.android.tv.settings.com.android.tv.settings.MainSettings")));

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<Playback> played = new CopyOnWriteArrayList<>();
    private volatile String transportUri;
    private volatile String transportState = "NO_MEDIA_PRESENT";
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final List<String> launched = new CopyOnWriteArrayList<>();
    private final StringBuffer typedText = new StringBuffer();
    /** Registered client id -> its nickname. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    /** Valid cookie tokens (the value of "auth"). */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private HttpServer server;
    private Announce ssdp;

    /** Port 80 (the app's fixed port) and a new PIN each time one is shown. */
    public SonyTv() {
        this(null, DEFAULT_PORT);
    }

    /**
     * @param pin  the PIN the TV shows (null: a new random 4-digit one each time it shows one)
     * @param port HTTP port; 0 picks a free one
     */
    public SonyTv(String pin, int port) {
        this.fixedPin = pin;
        this.requestedPort = port;
    }

    /** Replaces the installed apps. */
    public SonyTv setApps(List<App> newApps) {
        apps.clear();
        apps.addAll(newApps);
        return this;
    }

    public List<App> apps() { return Collections.unmodifiableList(new ArrayList<>(apps)); }

    public synchronized SonyTv start() throws IOException {
        if (server != null) return this;
        server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 50);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "SonyTv");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        if (announced) {
            ssdp = Announce.ssdp("SonyTv", Announce.SSDP_PORT, baseUrl() + "dmr.xml", UDN, null,
                    Announce.MEDIA_RENDERER);
        }
        log("listening: http://" + loopback.getHostAddress() + ":" + port() + "/");
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        if (ssdp != null) ssdp.close();
        ssdp = null;
        server.stop(0);
        server = null;
        log("stopped");
    }

    public int port() { return server.getAddress().getPort(); }
    /** http://127.0.0.1:&lt;port&gt;/ (with the trailing slash, like the app's Retrofit base URL). */
    public String baseUrl() { return "http://" + loopback.getHostAddress() + ":" + port() + "/"; }

    /** The PIN the TV shows now, or null when it shows none. */
    public String pin() { return pin; }
    public List<Received> received() { return new ArrayList<>(received); }
    /** IRCC codes received, in order. */
    public List<String> keys() { return new ArrayList<>(keys); }
    /** App uris opened with setActiveApp, in order. */
    public List<String> launchedApps() { return new ArrayList<>(launched); }
    public String typedText() { return typedText.toString(); }
    /** The client ids registered with the right PIN. */
    public Set<String> registeredClients() { return Collections.unmodifiableSet(clients.keySet()); }
    /** The renderer's AVTransport state: NO_MEDIA_PRESENT, STOPPED or PLAYING. */
    public String transportState() { return transportState; }
    /** The media fetched by Play, in order. */
    public List<Playback> played() { return new ArrayList<>(played); }

    public void clearReceived() {
        received.clear();
        keys.clear();
        launched.clear();
        typedText.setLength(0);
        played.clear();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Received r = new Received("http", ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), Received.lowerCaseHeaders(ex.getRequestHeaders()), body);
            received.add(r);
            log("<- " + r + (r.header("cookie") == null ? "" : " (cookie " + r.header("cookie") + ")")
                    + (r.header("authorization") == null ? "" : " (authorization " + r.header("authorization") + ")"));
            route(ex, r);
        } catch (RuntimeException e) {
            log("error: " + e);
            respond(ex, 500, "application/json", "{\"error\":[500,\"Internal Server Error\"]}");
        } finally {
            ex.close();
        }
    }

    /** The UPnP description of the TV as a media renderer; its services go in the serviceList. */
    private String description() {
        // SCPDURL and eventSubURL as UDA requires them; the app reads neither, so they are not served.
        return Announce.description(Announce.MEDIA_RENDERER, FRIENDLY_NAME, "Sony Corporation", "KD-55X85J", UDN,
                "      <service>\n"
                        + "        <serviceType>" + AV_TRANSPORT + "</serviceType>\n"
                        + "        <serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>\n"
                        + "        <SCPDURL>/upnp/AVTransport.xml</SCPDURL>\n"
                        + "        <controlURL>" + AV_TRANSPORT_CONTROL + "</controlURL>\n"
                        + "        <eventSubURL>/upnp/event/AVTransport</eventSubURL>\n"
                        + "      </service>\n");
    }

    private void route(HttpExchange ex, Received r) throws IOException {
        if (r.path.equals("/dmr.xml") && r.method.equals("GET")) {
            respond(ex, 200, "text/xml; charset=\"utf-8\"", description());
            return;
        }
        if (r.path.equals(AV_TRANSPORT_CONTROL) && r.method.equals("POST")) {
            avTransport(ex, r);
            return;
        }
        if (!r.path.startsWith("/sony/")) {
            respond(ex, 404, "text/plain", "not found");
            return;
        }
        if (r.path.equals("/sony/accessControl")) {
            accessControl(ex, r);
            return;
        }
        if (!hasValidCookie(r)) {
            log("no valid auth cookie: 403");
            respond(ex, 403, "application/json", "{\"error\":[403,\"Forbidden\"]}");
            return;
        }
        if (r.path.equals("/sony/IRCC")) {
            Matcher m = IRCC_CODE.matcher(r.body);
            if (!"POST".equals(r.method) || !m.find()) {
                respond(ex, 500, "text/xml; charset=UTF-8", soapFault());
                return;
            }
            keys.add(m.group(1));
            log("key (IRCC) " + m.group(1));
            respond(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\"?><s:Envelope"
                    + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                    + "<u:X_SendIRCCResponse xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"></u:X_SendIRCCResponse>"
                    + "</s:Body></s:Envelope>");
            return;
        }
        Map<String, Object> call = parseCall(r);
        String id = call == null ? "0" : String.valueOf(call.get("id"));
        if (r.path.equals("/sony/appControl") && call != null) {
            String method = MiniJson.str(call, "method");
            List<?> params = call.get("params") instanceof List ? (List<?>) call.get("params") : List.of();
            switch (String.valueOf(method)) {
                case "getApplicationList": {
                    StringBuilder b = new StringBuilder("{\"result\":[[");
                    boolean first = true;
                    for (App a : apps) {
                        if (!first) b.append(',');
                        first = false;
                        b.append("{\"title\":").append(MiniJson.quote(a.title))
                                .append(",\"uri\":").append(MiniJson.quote(a.uri))
                                .append(",\"icon\":").append(MiniJson.quote("http://" + loopback.getHostAddress()
                                        + ":" + port() + "/sony/icon/" + a.title.replace(' ', '_')))
                                .append('}');
                    }
                    b.append("]],\"id\":").append(id).append('}');
                    respond(ex, 200, "application/json", b.toString());
                    return;
                }
                case "setActiveApp": {
                    String uri = null;
                    if (!params.isEmpty() && params.get(0) instanceof Map) {
                        uri = MiniJson.str(castMap(params.get(0)), "uri");
                    }
                    boolean known = false;
                    for (App a : apps) if (a.uri.equals(uri)) known = true;
                    if (!known) {
                        log("setActiveApp " + uri + ": not installed");
                        respond(ex, 200, "application/json", "{\"error\":[41401,\"Not Found\"],\"id\":" + id + "}");
                        return;
                    }
                    launched.add(uri);
                    log("launched app " + uri);
                    respond(ex, 200, "application/json", "{\"result\":[],\"id\":" + id + "}");
                    return;
                }
                case "setTextForm": {
                    Object p = params.isEmpty() ? null : params.get(0);
                    String text = p instanceof Map ? MiniJson.str(castMap(p), "text") : p == null ? "" : p.toString();
                    typedText.setLength(0);
                    typedText.append(text);
                    log("text field set to \"" + text + "\"");
                    respond(ex, 200, "application/json", "{\"result\":[],\"id\":" + id + "}");
                    return;
                }
                default:
                    respond(ex, 200, "application/json", "{\"error\":[12,\"No Such Method\"],\"id\":" + id + "}");
                    return;
            }
        }
        // Any other call under /sony/: recorded above, answered with an empty result.
        respond(ex, 200, "application/json", "{\"result\":[],\"id\":" + id + "}");
    }

    /** One AVTransport action, named by the SOAPACTION header ("urn:...:AVTransport:1#Play"). */
    private void avTransport(HttpExchange ex, Received r) throws IOException {
        String soapAction = String.valueOf(r.header("soapaction")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        String uri = null;
        if (action.equals("SetAVTransportURI")) {
            try {
                uri = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(r.body)))
                        .getElementsByTagName("CurrentURI").item(0).getTextContent().trim();
            } catch (Exception e) {
                log("SetAVTransportURI without a readable CurrentURI: " + e);
            }
        }
        if (action.equals("SetAVTransportURI") && uri != null && !uri.isEmpty()) {
            transportUri = uri;
            transportState = "STOPPED";
            log("AVTransport URI " + uri);
        } else if (action.equals("Play") && transportUri != null) {
            transportState = "PLAYING";
            String playing = transportUri;
            Thread t = new Thread(() -> {
                Playback p = Playback.fetch("media", playing, SonyTv::log);
                if (p != null) played.add(p);
            }, "SonyTv fetch");
            t.setDaemon(true);
            t.start();
        } else if (action.equals("Stop")) {
            transportState = transportUri == null ? "NO_MEDIA_PRESENT" : "STOPPED";
            log("AVTransport stopped");
        } else {
            respond(ex, 500, "text/xml; charset=\"utf-8\"", soapFault());
            return;
        }
        respond(ex, 200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?><s:Envelope"
                + " xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + action + "Response xmlns:u=\"" + AV_TRANSPORT + "\"/></s:Body></s:Envelope>");
    }

    private void accessControl(HttpExchange ex, Received r) throws IOException {
        Map<String, Object> call = parseCall(r);
        if (!"POST".equals(r.method) || call == null || !"actRegister".equals(MiniJson.str(call, "method"))) {
            respond(ex, 200, "application/json", "{\"error\":[12,\"No Such Method\"],\"id\":0}");
            return;
        }
        String id = String.valueOf(call.get("id"));
        String clientId = null;
        String nickname = null;
        if (call.get("params") instanceof List && !((List<?>) call.get("params")).isEmpty()
                && ((List<?>) call.get("params")).get(0) instanceof Map) {
            Map<String, Object> client = castMap(((List<?>) call.get("params")).get(0));
            clientId = MiniJson.str(client, "clientid");
            nickname = MiniJson.str(client, "nickname");
        }
        if (clientId == null || clientId.isEmpty()) {
            respond(ex, 400, "application/json", "{\"error\":[3,\"Illegal Argument\"],\"id\":" + id + "}");
            return;
        }
        String given = pinFrom(r.header("authorization"));
        if (given == null) {
            if (clients.containsKey(clientId)) {
                log("actRegister: known client " + clientId + ", new cookie");
                giveCookie(ex, id);
                return;
            }
            pin = fixedPin != null ? fixedPin : String.format("%04d", random.nextInt(10000));
            log("actRegister: unknown client " + clientId + " (" + nickname + "): the TV shows PIN " + pin);
            respond(ex, 401, "application/json", "{\"error\":[401,\"Unauthorized\"],\"id\":" + id + "}");
            return;
        }
        if (pin == null || !pin.equals(given)) {
            log("actRegister: wrong PIN " + given + " for " + clientId);
            respond(ex, 401, "application/json", "{\"error\":[401,\"Unauthorized\"],\"id\":" + id + "}");
            return;
        }
        clients.put(clientId, nickname == null ? "" : nickname);
        pin = null;
        log("actRegister: PIN accepted, client " + clientId + " (" + nickname + ") registered");
        giveCookie(ex, id);
    }

    private void giveCookie(HttpExchange ex, String id) throws IOException {
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        tokens.add(token);
        ex.getResponseHeaders().add("Set-Cookie", "auth=" + token + "; Path=/sony/; Max-Age=1209600");
        log("Set-Cookie auth=" + token);
        respond(ex, 200, "application/json", "{\"result\":[],\"id\":" + id + "}");
    }

    private boolean hasValidCookie(Received r) {
        List<String> cookies = r.headers.get("cookie");
        if (cookies == null) return false;
        for (String line : cookies) {
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith("auth=") && tokens.contains(p.substring(5))) return true;
            }
        }
        return false;
    }

    /** The PIN of "Basic base64(:PIN)", or null without a (readable) Basic authorization. */
    private static String pinFrom(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int c = decoded.indexOf(':');
            return c < 0 ? null : decoded.substring(c + 1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, Object> parseCall(Received r) {
        try {
            return MiniJson.parseObject(r.body);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static String soapFault() {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring></s:Fault>"
                + "</s:Body></s:Envelope>";
    }

    private static void respond(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
        log("-> " + code + (b.length == 0 ? "" : " " + (body.length() > 200 ? body.substring(0, 200) + "..." : body)));
    }

    private static void log(String line) {
        System.out.println("[SonyTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int port = DEFAULT_PORT;
        String pin = null;
        String appList = null;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--address": address = v; k++; break;
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--pin": pin = v; k++; break;
                case "--apps": appList = v; k++; break;
                default:
                    System.err.println("usage: SonyTv [--address 127.0.0.1] [--port 80] [--pin 1234]"
                            + " [--apps Title=uri,Title=uri]");
                    System.exit(2);
            }
        }
        SonyTv tv = new SonyTv(pin, port).announceAt(address);
        if (appList != null) {
            List<App> list = new ArrayList<>();
            for (String[] pair : RunByHand.pairs(appList)) list.add(new App(pair[0], pair[1]));
            tv.setApps(list);
        }
        tv.start();
        RunByHand.untilShutdown(tv::stop);
    }
}
