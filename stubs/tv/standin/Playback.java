// Stand-in TV helper (not part of the app, not a product): a media file that a stand-in TV was told to play. The TV
// fetches its URL at once, as a real set's player does, and prints the type and byte count it got, so a run shows
// the file that the app served.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.function.Consumer;

/** What a stand-in TV plays: its kind ("photo", "video", "audio"), URL, and the type and size fetched from it. */
public final class Playback {
    public final String kind;
    public final String url;
    public final String contentType;
    public final long bytes;

    private Playback(String kind, String url, String contentType, long bytes) {
        this.kind = kind;
        this.url = url;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** Fetches {@code url} whole and logs what came; null (logged) when it is no valid URL or can't be fetched. */
    static Playback fetch(String kind, String url, Consumer<String> log) {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                Playback p = new Playback(kind, url, c.getContentType(), in.transferTo(OutputStream.nullOutputStream()));
                log.accept("playing " + kind + " " + url + ": " + p.contentType + ", " + p.bytes + " bytes");
                return p;
            }
        } catch (IOException | IllegalArgumentException e) {
            log.accept("cannot play " + kind + " " + url + ": " + e);
            return null;
        }
    }
}
