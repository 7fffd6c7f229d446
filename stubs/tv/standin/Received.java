// Stand-in TV helper (not part of the app, not a product): one request that reached a stand-in TV (RokuTv,
// FireTv, GarraliaTv, SamsungTv, SonyTv), as kept in their received() lists and printed to stdout; with what
// those share: reading a com.sun.net.httpserver request into one, parsing a query string, and waiting for one to
// arrive.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** What reached the stand-in: channel ("http", "https", "ws", "ssdp"), method, path, query, headers, body. */
public final class Received {
    private static final int MAX_BODY_BYTES = 1024 * 1024;

    public final String channel;
    public final String method;
    /** Path without the query, still URL-encoded as sent. */
    public final String path;
    /** Raw query string, or null. */
    public final String query;
    /** Header names in lower case. */
    public final Map<String, List<String>> headers;
    public final String body;
    public final long timeMillis = System.currentTimeMillis();

    public Received(String channel, String method, String path, String query,
                    Map<String, List<String>> headers, String body) {
        this.channel = channel;
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers == null ? Collections.emptyMap() : headers;
        this.body = body == null ? "" : body;
    }

    /** First value of a header (name in any case), or null. */
    public String header(String name) {
        List<String> v = headers.get(name.toLowerCase(java.util.Locale.ROOT));
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    @Override
    public String toString() {
        return channel + " " + method + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " body=" + body);
    }

    /** The headers with their names in lower case, as Received keeps them. */
    static Map<String, List<String>> lowerCaseHeaders(Map<String, List<String>> h) {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        h.forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), new ArrayList<>(v)));
        return headers;
    }

    /**
     * Reads a com.sun.net.httpserver request (method in upper case, body up to 1 MiB), adds it to {@code into} and
     * logs it, with the value of {@code shownHeader} when that was sent; answers 413 and returns null when the body
     * is larger.
     */
    static Received read(HttpExchange ex, String channel, List<Received> into, String shownHeader,
                         Consumer<String> log) throws IOException {
        byte[] body = ex.getRequestBody().readNBytes(MAX_BODY_BYTES + 1);
        Received r = new Received(channel, ex.getRequestMethod().toUpperCase(Locale.ROOT),
                ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                lowerCaseHeaders(ex.getRequestHeaders()),
                new String(body, 0, Math.min(body.length, MAX_BODY_BYTES), StandardCharsets.UTF_8));
        into.add(r);
        String shown = r.header(shownHeader);
        log.accept("<- " + r + (shown == null ? "" : " [" + shownHeader + ": " + shown + "]"));
        if (body.length > MAX_BODY_BYTES) {
            ex.sendResponseHeaders(413, -1);
            return null;
        }
        return r;
    }

    /** The name=value pairs of a query string (or a form body), decoded; an empty map for none. */
    static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Waits up to timeoutMillis for a request in {@code received} matching the test; returns it, or null on timeout. */
    static Received await(List<Received> received, Predicate<Received> test, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Received r : received) if (test.test(r)) return r;
            if (System.currentTimeMillis() >= end) return null;
            Thread.sleep(20);
        }
    }
}
