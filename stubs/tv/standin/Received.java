// Stand-in TV helper (not part of the app, not a product): one request that reached a stand-in TV (RokuTv,
// FireTv), as kept in their received() lists and printed to stdout.
package standin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What reached the stand-in: channel ("http", "https", "ws", "ssdp"), method, path, query, headers, body. */
public final class Received {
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
}
