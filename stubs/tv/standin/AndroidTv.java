// Stand-in TV (not part of the app, not a product): a plain stand-in for an Android TV, for the tests and for running
// the app against by hand. JDK classes (javax.net.ssl, java.security; the self-signed certificate is made at
// start by the JDK's keytool into a temporary keystore) and JmDNS (Announce). It listens on 127.0.0.1, or the
// loopback address it is announced at, only, over TLS with one certificate on both ports, and prints each message
// it receives. It speaks the wire format of the app's pairing and remote
// stand-ins (stubs/java/com/google/polo, com/google/anymote), not the real TV's: each message is a protocol buffer
// preceded by its length as a varint.
//  - Pairing port (default 6467, the port the app's PairingThread uses): the client shows its certificate.
//    {1 type, 2 status, 3 payload}: pairing request 10 ("service\nclient") -> 11 and a PIN on screen (printed: six
//    hex digits); options 20 -> 21; secret 40 (SHA-256 of the client certificate, this certificate and the PIN's
//    three bytes) -> 41 with status 200 when it matches (the client certificate is paired from then on), else 400.
//  - Remote port (default 6466): only paired client certificates get through the handshake.
//    {1 type, 2 key code, 3 action, 4 text}: configure 1 (text: model|manufacturer|...), key event 2 (code as
//    android.view.KeyEvent numbers it, action 0 down / 1 up, text = key name), fling 4 (text = a link to open);
//    each gets an acknowledgement 3.
//  - announced (announceAt; always when run by hand): over mDNS, the Android TV remote service
//    "_androidtvremote._tcp" with the remote port.
// Run: java -cp build/app/target/test-classes:<jmdns jar>:<slf4j-api jar> standin.AndroidTv [--address 127.0.0.1]
//      [--pairing-port 6467] [--port 6466] [--pin A1B2C3]
package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A stand-in Android TV on 127.0.0.1. {@link #start()} makes the certificate and opens both ports;
 * {@link #currentPin()} is the PIN on screen, {@link #keys()} the keys received ("KEYCODE_… DOWN/UP").
 */
public class AndroidTv extends AnnouncedTv<AndroidTv> {
    public static final int DEFAULT_PAIRING_PORT = 6467;
    public static final int DEFAULT_PORT = 6466;
    public static final String FRIENDLY_NAME = "Stand-in Android TV";

    private final int requestedPairingPort;
    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();

    private volatile String fixedPin;
    private volatile String currentPin;
    /** The encoded client certificates paired, as hex. */
    private final Set<String> paired = ConcurrentHashMap.newKeySet();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final List<String> flings = new CopyOnWriteArrayList<>();

    private SSLServerSocket pairingServer;
    private SSLServerSocket remoteServer;
    private Announce mdns;
    private X509Certificate certificate;
    private volatile boolean running;

    /** Default ports 6467 (pairing) and 6466 (remote). */
    public AndroidTv() {
        this(DEFAULT_PAIRING_PORT, DEFAULT_PORT);
    }

    /** Ports; 0 picks a free one. */
    public AndroidTv(int pairingPort, int port) {
        this.requestedPairingPort = pairingPort;
        this.requestedPort = port;
    }

    /** The PIN a pairing request shows (six hex digits); null (the default) makes a random one each time. */
    public AndroidTv setFixedPin(String pin) { fixedPin = pin == null ? null : pin.toUpperCase(Locale.ROOT); return this; }

    /** Starts both ports; makes the key pair and the self-signed certificate first (a few hundred ms). */
    public synchronized AndroidTv start() throws IOException {
        if (running) return this;
        SelfSignedTls tls = SelfSignedTls.create("androidtv", "Stand-in Android TV", random);
        certificate = tls.certificate;
        try {
            pairingServer = listen(tls, requestedPairingPort, new Trust(false));
            remoteServer = listen(tls, requestedPort, new Trust(true));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } catch (IOException e) {
            if (pairingServer != null) pairingServer.close();
            throw new IOException("cannot listen on " + loopback.getHostAddress() + " port "
                    + (pairingServer == null ? requestedPairingPort : requestedPort), e);
        }
        running = true;
        if (announced) {
            mdns = Announce.mdns("AndroidTv", loopback, "_androidtvremote._tcp.local.", FRIENDLY_NAME, port());
        }
        accept(pairingServer, "AndroidTv.Pairing", this::pair);
        accept(remoteServer, "AndroidTv.Remote", this::remote);
        log("listening: pairing tls://" + loopback.getHostAddress() + ":" + pairingPort() + ", remote tls://"
                + loopback.getHostAddress() + ":" + port() + " (self-signed, " + certificate.getSubjectX500Principal() + ")");
        return this;
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        if (announced) mdns.close();
        try { pairingServer.close(); } catch (IOException ignored) { }
        try { remoteServer.close(); } catch (IOException ignored) { }
        log("stopped");
    }

    public int pairingPort() { return pairingServer.getLocalPort(); }
    public int port() { return remoteServer.getLocalPort(); }
    /** The self-signed certificate both ports present. */
    public X509Certificate certificate() { return certificate; }
    /** The PIN on screen now, or null. */
    public String currentPin() { return currentPin; }
    /** How many client certificates are paired. */
    public int pairedCount() { return paired.size(); }
    /** Every message that reached the stand-in, in order (channel "pairing" or "remote", method = message name). */
    public List<Received> received() { return new ArrayList<>(received); }
    /** Keys in the order received, as "KEYCODE_… DOWN" / "KEYCODE_… UP". */
    public List<String> keys() { return new ArrayList<>(keys); }
    /** The links flung to the TV (opened), in order. */
    public List<String> flings() { return new ArrayList<>(flings); }
    public void clearReceived() { received.clear(); keys.clear(); flings.clear(); }

    /** Waits up to timeoutMillis for a received message matching the test; returns it, or null on timeout. */
    public Received await(Predicate<Received> test, long timeoutMillis) throws InterruptedException {
        return Received.await(received, test, timeoutMillis);
    }

    // ---------------------------------------------------------------- connections

    private interface Session {
        void run(SSLSocket socket, X509Certificate client) throws IOException, GeneralSecurityException;
    }

    /** Client certificates: any is let through for pairing; only paired ones on the remote port. */
    private final class Trust implements X509TrustManager {
        private final boolean pairedOnly;

        Trust(boolean pairedOnly) { this.pairedOnly = pairedOnly; }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (pairedOnly && !paired.contains(hex(chain[0].getEncoded()))) {
                log("remote: refused a client certificate that is not paired (" + chain[0].getSubjectX500Principal() + ")");
                throw new CertificateException("not paired");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("server side only");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }

    private SSLServerSocket listen(SelfSignedTls tls, int port, Trust trust) throws IOException, GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(tls.keyManagers, new TrustManager[]{trust}, random);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, loopback);
        server.setNeedClientAuth(true);
        return server;
    }

    private void accept(SSLServerSocket server, String name, Session session) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    SSLSocket socket = (SSLSocket) server.accept();
                    Thread c = new Thread(() -> {
                        try (SSLSocket s = socket) {
                            s.startHandshake();
                            session.run(s, (X509Certificate) s.getSession().getPeerCertificates()[0]);
                        } catch (EOFException | SocketException e) {
                            // the client went away
                        } catch (IOException | GeneralSecurityException e) {
                            log(name + ": " + e);
                        }
                    }, name);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (running) log(name + ": " + e);
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void pair(SSLSocket socket, X509Certificate client) throws IOException, GeneralSecurityException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        while (true) {
            Map<Integer, Object> m = readMessage(in);
            int type = number(m, 1);
            byte[] payload = m.get(3) instanceof byte[] ? (byte[]) m.get(3) : new byte[0];
            switch (type) {
                case 10: {
                    String[] names = new String(payload, StandardCharsets.UTF_8).split("\n", 2);
                    add("pairing", "PAIRING_REQUEST", String.join(" / ", names));
                    synchronized (this) {
                        currentPin = fixedPin != null ? fixedPin : String.format(Locale.ROOT, "%06X", random.nextInt(0x1000000));
                    }
                    log("PIN on screen for \"" + (names.length > 1 ? names[1] : names[0]) + "\": " + currentPin);
                    writeMessage(out, 11, 200, new byte[0]);
                    break;
                }
                case 20:
                    add("pairing", "OPTIONS", "encoding " + (payload.length > 0 ? payload[0] : -1)
                            + ", " + (payload.length > 1 ? payload[1] : -1) + " symbols");
                    writeMessage(out, 21, 200, new byte[0]);
                    break;
                case 40: {
                    add("pairing", "SECRET", hex(payload));
                    String pin = currentPin;
                    boolean ok = false;
                    if (pin != null) {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(client.getEncoded());
                        digest.update(certificate.getEncoded());
                        digest.update(bytes(pin));
                        ok = Arrays.equals(digest.digest(), payload);
                    }
                    if (ok) {
                        currentPin = null;
                        paired.add(hex(client.getEncoded()));
                        log("secret accepted: " + client.getSubjectX500Principal() + " is paired");
                    } else {
                        log("secret refused");
                    }
                    writeMessage(out, 41, ok ? 200 : 400, new byte[0]);
                    break;
                }
                default:
                    add("pairing", "UNKNOWN_" + type, "");
                    writeMessage(out, type + 1, 400, new byte[0]);
            }
        }
    }

    private void remote(SSLSocket socket, X509Certificate client) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        while (true) {
            Map<Integer, Object> m = readMessage(in);
            int type = number(m, 1);
            String text = m.get(4) instanceof byte[] ? new String((byte[]) m.get(4), StandardCharsets.UTF_8) : "";
            if (type == 1) {
                add("remote", "CONFIGURE", text);
            } else if (type == 2) {
                String key = text + " " + (number(m, 3) == 0 ? "DOWN" : "UP");
                add("remote", "KEY_EVENT", key + " (" + number(m, 2) + ")");
                keys.add(key);
            } else if (type == 4) {
                add("remote", "FLING", text);
                flings.add(text);
            } else {
                add("remote", "UNKNOWN_" + type, text);
            }
            writeAck(out, type);
        }
    }

    // ---------------------------------------------------------------- wire

    /** Reads one length-prefixed message into field number -> Long (varint) or byte[] (length-delimited). */
    private static Map<Integer, Object> readMessage(InputStream in) throws IOException {
        int size = (int) readVarint(in);
        byte[] body = in.readNBytes(size);
        if (body.length < size) throw new EOFException();
        Map<Integer, Object> fields = new LinkedHashMap<>();
        InputStream b = new java.io.ByteArrayInputStream(body);
        while (b.available() > 0) {
            long tag = readVarint(b);
            int field = (int) (tag >>> 3);
            switch ((int) (tag & 7)) {
                case 0: fields.put(field, readVarint(b)); break;
                case 2: fields.put(field, b.readNBytes((int) readVarint(b))); break;
                default: throw new IOException("unexpected wire type in field " + field);
            }
        }
        return fields;
    }

    private static long readVarint(InputStream in) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("varint too long");
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** {1 type, 2 status, 3 payload}, as the pairing side reads it. */
    private static void writeMessage(OutputStream out, int type, int status, byte[] payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeVarint(body, 1 << 3);
        writeVarint(body, type);
        writeVarint(body, 2 << 3);
        writeVarint(body, status);
        writeVarint(body, 3 << 3 | 2);
        writeVarint(body, payload.length);
        body.write(payload, 0, payload.length);
        send(out, body);
    }

    /** {1 type = 3, 4 text = what is acknowledged}, as the remote side reads it. */
    private static void writeAck(OutputStream out, int acknowledged) throws IOException {
        byte[] text = ("ack " + acknowledged).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeVarint(body, 1 << 3);
        writeVarint(body, 3);
        writeVarint(body, 4 << 3 | 2);
        writeVarint(body, text.length);
        body.write(text, 0, text.length);
        send(out, body);
    }

    private static void send(OutputStream out, ByteArrayOutputStream body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        writeVarint(frame, body.size());
        body.writeTo(frame);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static int number(Map<Integer, Object> m, int field) {
        Object v = m.get(field);
        return v instanceof Long ? (int) (long) (Long) v : 0;
    }

    private void add(String channel, String name, String detail) {
        Received r = new Received(channel, name, "", null, null, detail);
        received.add(r);
        log("<- " + r);
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(Locale.ROOT, "%02X", b));
        return sb.toString();
    }

    private static void log(String line) {
        System.out.println("[AndroidTv] " + line);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int pairingPort = DEFAULT_PAIRING_PORT;
        int port = DEFAULT_PORT;
        String pin = null;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            String v = k + 1 < args.length ? args[k + 1] : null;
            switch (a) {
                case "--address": address = v; k++; break;
                case "--pairing-port": pairingPort = Integer.parseInt(v); k++; break;
                case "--port": port = Integer.parseInt(v); k++; break;
                case "--pin": pin = v; k++; break;
                default:
                    System.err.println("usage: AndroidTv [--address 127.0.0.1] [--pairing-port 6467] [--port 6466]"
                            + " [--pin A1B2C3]");
                    System.exit(2);
            }
        }
        AndroidTv tv = new AndroidTv(pairingPort, port).setFixedPin(pin).announceAt(address);
        tv.start();
        RunByHand.untilShutdown(tv::stop);
    }
}
