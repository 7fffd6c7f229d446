// Stand-in server (not part of the app, not a product): a plain stand-in for the Google APIs that the app calls, for
// the tests and for running the app against by hand. JDK classes only (com.sun.net.httpserver). It listens on
// 127.0.0.1 only, prints each request it receives and answers them all under one root, at which the setting
// tvremote.google_api_root=http://127.0.0.1:<port>/ points the app:
//  - GET youtube/v3/search (YouTube Data API, with a key): the videos it was given whose title or channel holds every
//    word of q, maxResults at a time, with the next page's token when the fields ask for it;
//  - POST token (OAuth): an authorization code exchanged for a new access token;
//  - with a bearer token: GET drive/v3/files (Drive: the files of the folder that q names with '<id>' in parents,
//    less those that q's mimeType filters leave out, folders first), GET drive/v3/files/<id>?alt=media (a file's
//    bytes, by byte range) and GET v1/mediaItems (Photos Library: the images and videos of all the folders);
//  - GET media/<id>[=<size>] (a file's bytes: the Photos base URLs and Drive's thumbnails) and
//    GET thumbnails/<videoId>.png (a video's thumbnail, one solid colour);
//  - YouTube's site, at which the setting tvremote.youtube_root=http://127.0.0.1:<port>/ points the app: GET watch?v=<id>
//    (a video's watch page, whose player response lists one progressive mp4 stream) and GET videoplayback?v=<id>
//    (that stream: bytes made for the video, video/mp4).
// The files are those of the folder it is given: it is Drive's root folder ("root"), other ids name their paths.
// Run: java -cp build/app/target/test-classes standin.GoogleApis --files DIR [--port 8090]
//      [--videos "dQw4w9WgXcQ=Never Gonna Give You Up|Rick Astley,id=Title|Channel"]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A stand-in for Google's APIs on 127.0.0.1. {@link #start()} it and point the app at {@link #baseUrl()};
 * {@link #received()} lists what reached it.
 */
public class GoogleApis {
    public static final int DEFAULT_PORT = 8090;
    static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern PARENT = Pattern.compile("'([^']*)' in parents");
    private static final Pattern MIME_CONTAINS = Pattern.compile("mimeType contains '([^']*)'");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A video that the search finds. */
    public static final class Video {
        public final String id;
        public final String title;
        public final String channel;

        public Video(String id, String title, String channel) {
            this.id = id;
            this.title = title;
            this.channel = channel;
        }
    }

    private final Path files;
    private final List<Video> videos;
    private final int requestedPort;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final SecureRandom random = new SecureRandom();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * @param files  the folder whose files Drive and Photos serve
     * @param videos the videos that the search finds
     * @param port   HTTP port; 0 picks a free one
     */
    public GoogleApis(Path files, List<Video> videos, int port) {
        this.files = files.toAbsolutePath().normalize();
        this.videos = new ArrayList<>(videos);
        this.requestedPort = port;
    }

    public synchronized GoogleApis start() throws IOException {
        if (server != null) return this;
        server = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 50);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "GoogleApis");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        log("listening: " + baseUrl() + " (files from " + files + ", " + videos.size() + " videos)");
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        log("stopped");
    }

    public int port() { return server.getAddress().getPort(); }
    /** http://127.0.0.1:&lt;port&gt;/, the value of the setting tvremote.google_api_root. */
    public String baseUrl() { return "http://" + loopback.getHostAddress() + ":" + port() + "/"; }
    public List<Received> received() { return new ArrayList<>(received); }

    /** The id of a file or folder under the files folder ("root" for that folder itself). */
    public String idOf(Path file) {
        String relative = files.relativize(file.toAbsolutePath().normalize()).toString().replace('\\', '/');
        if (relative.isEmpty()) return "root";
        return Base64.getUrlEncoder().withoutPadding().encodeToString(relative.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Received r = Received.read(ex, "http", received, "authorization", GoogleApis::log);
            if (r != null) route(ex, r);
        } catch (RuntimeException e) {
            log("error: " + e);
            respond(ex, 500, "application/json", error(500, "Internal error"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Received r) throws IOException {
        Map<String, String> q = Received.params(r.query);
        String p = r.path;
        if ("POST".equals(r.method) && p.equals("/token")) {
            token(ex, Received.params(r.body));
            return;
        }
        if (!"GET".equals(r.method)) {
            respond(ex, 405, "application/json", error(405, "Method not allowed"));
            return;
        }
        if (p.equals("/youtube/v3/search")) {
            search(ex, q);
        } else if (p.startsWith("/media/")) {
            String id = p.substring("/media/".length());
            Path file = fileOf(id.contains("=") ? id.substring(0, id.indexOf('=')) : id);
            if (file == null || !Files.isRegularFile(file)) respond(ex, 404, "text/plain", "not found");
            else respondBytes(ex, 200, mimeOf(file), Files.readAllBytes(file));
        } else if (p.equals("/watch") || p.equals("/videoplayback")) {
            watch(ex, p, q.getOrDefault("v", ""));
        } else if (p.startsWith("/thumbnails/") && p.endsWith(".png")) {
            String id = p.substring("/thumbnails/".length(), p.length() - 4);
            respondBytes(ex, 200, "image/png", TinyPng.solid(32, TinyPng.colourFor(id)));
        } else if (!p.equals("/drive/v3/files") && !p.startsWith("/drive/v3/files/") && !p.equals("/v1/mediaItems")) {
            respond(ex, 404, "application/json", error(404, "Not found"));
        } else if (bearer(r) == null) {
            respond(ex, 401, "application/json", error(401, "Request is missing required authentication credential."));
        } else if (p.equals("/drive/v3/files")) {
            driveList(ex, q);
        } else if (p.equals("/v1/mediaItems")) {
            mediaItems(ex, q);
        } else {
            driveMedia(ex, r, q, p.substring("/drive/v3/files/".length()));
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String code = form.getOrDefault("code", "");
        if (!"authorization_code".equals(form.get("grant_type")) || code.isEmpty()) {
            respond(ex, 400, "application/json", MiniJson.object("error", "invalid_grant", "error_description", "Bad Request"));
            return;
        }
        byte[] t = new byte[24];
        random.nextBytes(t);
        String token = "standin." + Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        log("code " + code + " (client " + form.get("client_id") + ") exchanged for token " + token);
        respond(ex, 200, "application/json", "{\"access_token\":" + MiniJson.quote(token)
                + ",\"expires_in\":3599,\"token_type\":\"Bearer\"}");
    }

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("key", "").isEmpty()) {
            respond(ex, 403, "application/json", error(403, "The request is missing a valid API key."));
            return;
        }
        List<String> words = new ArrayList<>();
        for (String w : q.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+")) if (!w.isEmpty()) words.add(w);
        List<Video> hits = new ArrayList<>();
        for (Video v : videos) {
            String text = (v.title + " " + v.channel).toLowerCase(Locale.ROOT);
            if (words.stream().allMatch(text::contains)) hits.add(v);
        }
        Integer from = pageStart(q.get("pageToken"));
        if (from == null) {
            respond(ex, 400, "application/json", error(400, "Invalid page token."));
            return;
        }
        int to = Math.min(hits.size(), from + intOr(q.get("maxResults"), 5));
        StringBuilder b = new StringBuilder("{\"kind\":\"youtube#searchListResponse\"");
        if (to < hits.size() && wants(q.get("fields"), "nextPageToken")) b.append(",\"nextPageToken\":\"page-").append(to).append('"');
        b.append(",\"items\":[");
        for (int k = from; k < to; k++) {
            Video v = hits.get(k);
            if (k > from) b.append(',');
            b.append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(MiniJson.quote(v.id))
                    .append("},\"snippet\":{\"title\":").append(MiniJson.quote(v.title))
                    .append(",\"channelTitle\":").append(MiniJson.quote(v.channel))
                    .append(",\"thumbnails\":{\"medium\":{\"url\":").append(MiniJson.quote(baseUrl() + "thumbnails/" + v.id + ".png"))
                    .append("}}}}");
        }
        respond(ex, 200, "application/json", b.append("]}").toString());
    }

    /** A video's watch page, its player response naming the stream, or the stream itself; 404 for a video it hasn't. */
    private void watch(HttpExchange ex, String path, String id) throws IOException {
        if (videos.stream().noneMatch(v -> v.id.equals(id))) {
            respond(ex, 404, "text/html", "<html><body>Video unavailable</body></html>");
        } else if (path.equals("/videoplayback")) {
            byte[] stream = new byte[4096];
            new java.util.Random(id.hashCode()).nextBytes(stream);
            respondBytes(ex, 200, "video/mp4", stream);
        } else {
            String format = "{\"itag\":18,\"url\":" + MiniJson.quote(baseUrl() + "videoplayback?v=" + id)
                    + ",\"mimeType\":\"video/mp4; codecs=\\\"avc1.42001E, mp4a.40.2\\\"\"}";
            respond(ex, 200, "text/html", "<html><body><script>var ytInitialPlayerResponse = {\"videoDetails\":{\"videoId\":"
                    + MiniJson.quote(id) + "},\"streamingData\":{\"formats\":[" + format + "]}};</script></body></html>");
        }
    }

    private void driveList(HttpExchange ex, Map<String, String> q) throws IOException {
        String query = q.getOrDefault("q", "");
        Matcher parent = PARENT.matcher(query);
        Path dir = parent.find() ? fileOf(parent.group(1)) : files;
        if (dir == null || !Files.isDirectory(dir)) {
            respond(ex, 404, "application/json", error(404, "File not found."));
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (Matcher m = MIME_CONTAINS.matcher(query); m.find(); ) kinds.add(m.group(1));
        List<Path> list;
        try (Stream<Path> s = Files.list(dir)) {
            list = s.filter(f -> kinds.isEmpty() || kinds.stream().anyMatch(mimeOf(f)::contains))
                    .sorted(Comparator.comparing((Path f) -> !Files.isDirectory(f)).thenComparing(f -> f.getFileName().toString()))
                    .collect(Collectors.toList());
        }
        Integer from = pageStart(q.get("pageToken"));
        if (from == null) {
            respond(ex, 400, "application/json", error(400, "Invalid page token."));
            return;
        }
        int to = Math.min(list.size(), from + intOr(q.get("pageSize"), 100));
        StringBuilder b = new StringBuilder("{");
        if (to < list.size() && wants(q.get("fields"), "nextPageToken")) b.append("\"nextPageToken\":\"page-").append(to).append("\",");
        b.append("\"files\":[");
        for (int k = from; k < to; k++) {
            Path f = list.get(k);
            String name = f.getFileName().toString();
            String mime = mimeOf(f);
            if (k > from) b.append(',');
            b.append("{\"id\":").append(MiniJson.quote(idOf(f))).append(",\"name\":").append(MiniJson.quote(name))
                    .append(",\"mimeType\":").append(MiniJson.quote(mime));
            if (!Files.isDirectory(f) && name.contains(".")) {
                b.append(",\"fileExtension\":").append(MiniJson.quote(name.substring(name.lastIndexOf('.') + 1)));
            }
            if (mime.startsWith("image/")) b.append(",\"thumbnailLink\":").append(MiniJson.quote(baseUrl() + "media/" + idOf(f) + "=s220"));
            b.append('}');
        }
        respond(ex, 200, "application/json", b.append("]}").toString());
    }

    private void driveMedia(HttpExchange ex, Received r, Map<String, String> q, String id) throws IOException {
        Path file = fileOf(id);
        if (file == null || !Files.isRegularFile(file)) {
            respond(ex, 404, "application/json", error(404, "File not found: " + id + "."));
            return;
        }
        if (!"media".equals(q.get("alt"))) {
            respond(ex, 400, "application/json", error(400, "Only alt=media is served here."));
            return;
        }
        byte[] all = Files.readAllBytes(file);
        Matcher range = r.header("range") == null ? null : RANGE.matcher(r.header("range"));
        if (range == null || !range.matches() || all.length == 0) {
            respondBytes(ex, 200, mimeOf(file), all);
            return;
        }
        int start = (int) Math.min(Long.parseLong(range.group(1)), all.length - 1);
        int end = range.group(2).isEmpty() ? all.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), all.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        respondBytes(ex, 206, mimeOf(file), java.util.Arrays.copyOfRange(all, start, end + 1));
    }

    private void mediaItems(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Path> media;
        try (Stream<Path> s = Files.walk(files)) {
            media = s.filter(Files::isRegularFile)
                    .filter(f -> mimeOf(f).startsWith("image/") || mimeOf(f).startsWith("video/"))
                    .sorted().collect(Collectors.toList());
        }
        Integer from = pageStart(q.get("pageToken"));
        if (from == null) {
            respond(ex, 400, "application/json", error(400, "Invalid page token."));
            return;
        }
        int to = Math.min(media.size(), from + Math.min(intOr(q.get("pageSize"), 25), 100));
        StringBuilder b = new StringBuilder("{");
        if (to < media.size()) b.append("\"nextPageToken\":\"page-").append(to).append("\",");
        b.append("\"mediaItems\":[");
        for (int k = from; k < to; k++) {
            Path f = media.get(k);
            if (k > from) b.append(',');
            b.append("{\"id\":").append(MiniJson.quote(idOf(f)))
                    .append(",\"baseUrl\":").append(MiniJson.quote(baseUrl() + "media/" + idOf(f)))
                    .append(",\"filename\":").append(MiniJson.quote(f.getFileName().toString()))
                    .append(",\"mimeType\":").append(MiniJson.quote(mimeOf(f))).append('}');
        }
        respond(ex, 200, "application/json", b.append("]}").toString());
    }

    /** The file or folder with this id inside the files folder, or null. */
    private Path fileOf(String id) {
        if (id.equals("root")) return files;
        try {
            Path f = files.resolve(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8)).normalize();
            return f.startsWith(files) && Files.exists(f) ? f : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String mimeOf(Path f) {
        if (Files.isDirectory(f)) return FOLDER;
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": case "m4v": return "video/mp4";
            case "webm": return "video/webm";
            case "mkv": return "video/x-matroska";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            default: return "application/octet-stream";
        }
    }

    private static String bearer(Received r) {
        String a = r.header("authorization");
        if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7) || a.substring(7).trim().isEmpty()) return null;
        return a.substring(7).trim();
    }

    /** Whether a partial response's fields (top level only) ask for name; no fields ask for all. */
    private static boolean wants(String fields, String name) {
        return fields == null || fields.replaceAll("\\([^)]*\\)", "").matches("(.*[, ])?" + name + "([, ].*)?");
    }

    /** The first index of the page that the token names ("page-N"; none: 0), or null when it names none. */
    private static Integer pageStart(String token) {
        if (token == null || token.isEmpty()) return 0;
        if (!token.matches("page-\\d{1,9}")) return null;
        return Integer.parseInt(token.substring(5));
    }

    private static int intOr(String s, int fallback) {
        try {
            return s == null ? fallback : Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + MiniJson.quote(message) + "}}";
    }

    private static void respond(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + (type.startsWith("application/json") ? "; charset=UTF-8" : ""), body.getBytes(StandardCharsets.UTF_8));
        log("-> " + code + " " + (body.length() > 200 ? body.substring(0, 200) + "..." : body));
    }

    private static void respondBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        send(ex, code, type, body);
        log("-> " + code + " " + type + ", " + body.length + " bytes");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void log(String line) {
        System.out.println("[GoogleApis] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String dir = null;
        List<Video> videos = new ArrayList<>();
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--files": dir = v; k++; break;
                case "--videos":
                    for (String[] pair : RunByHand.pairs(v)) {
                        String[] titleChannel = pair[1].split("\\|", 2);
                        videos.add(new Video(pair[0], titleChannel[0].trim(), titleChannel.length > 1 ? titleChannel[1].trim() : ""));
                    }
                    k++;
                    break;
                default:
                    dir = null;
                    k = args.length;
            }
        }
        if (dir == null) {
            System.err.println("usage: GoogleApis --files DIR [--port 8090] [--videos \"id=Title|Channel,id=Title|Channel\"]");
            System.exit(2);
        }
        GoogleApis apis = new GoogleApis(Paths.get(dir), videos, port).start();
        RunByHand.untilShutdown(apis::stop);
    }
}
