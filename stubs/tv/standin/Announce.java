// Stand-in TV helper (not part of the app, not a product): how a stand-in TV (RokuTv, SonyTv, SamsungTv, FireTv,
// GarraliaTv, AndroidTv) announces itself on this machine, the way such TVs do on a network:
//  - SSDP: it joins the multicast group 239.255.255.250 on a UDP port (default 1900; the group's interface is the
//    one its route gives, the loopback interface on the test machines) and answers each M-SEARCH for one of its
//    search targets, or ssdp:all, with the LOCATION of its UPnP device description, to the sender;
//  - DNS-SD over mDNS: the served JmDNS, on the stand-in's address, advertises one service type with its port.
// JDK classes and JmDNS only.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/** One announcement, SSDP or mDNS, made until {@link #close()}. */
public final class Announce implements Closeable {
    public static final String GROUP = "239.255.255.250";
    public static final int SSDP_PORT = 1900;
    public static final String DIAL = "urn:dial-multiscreen-org:service:dial:1";
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final String tag;
    private final MulticastSocket socket;
    private final JmDNS jmdns;

    private Announce(String tag, MulticastSocket socket, JmDNS jmdns) {
        this.tag = tag;
        this.socket = socket;
        this.jmdns = jmdns;
    }

    /**
     * Answers M-SEARCH on the port (0: a free one, reached by unicast only) with the location, the USN made from
     * the udn and the target; each request goes to {@code record} first when it is not null.
     */
    public static Announce ssdp(String tag, int port, String location, String udn, Consumer<Received> record,
                                String... targets) throws IOException {
        MulticastSocket socket = new MulticastSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), 0), null);
        Announce a = new Announce(tag, socket, null);
        Thread t = new Thread(() -> a.answer(location, udn, record, targets), tag + " SSDP");
        t.setDaemon(true);
        t.start();
        log(tag, "SSDP on udp port " + socket.getLocalPort() + " for " + String.join(", ", targets)
                + ", LOCATION " + location);
        return a;
    }

    /** Advertises the service type (e.g. "_garralia._tcp.local.") named {@code name} at the address and port. */
    public static Announce mdns(String tag, InetAddress address, String type, String name, int port)
            throws IOException {
        JmDNS jmdns = JmDNS.create(address,
                tag.toLowerCase(Locale.ROOT) + "-" + address.getHostAddress().replace('.', '-'));
        jmdns.registerService(ServiceInfo.create(type, name, port, ""));
        log(tag, "mDNS " + type + " \"" + name + "\" at " + address.getHostAddress() + ":" + port);
        return new Announce(tag, null, jmdns);
    }

    /** The SSDP port. */
    public int port() { return socket.getLocalPort(); }

    @Override
    public void close() {
        if (socket != null) socket.close();
        if (jmdns != null) {
            // JmDNS says goodbye, then waits for its timers (seconds): not on the caller's thread.
            Thread t = new Thread(() -> {
                try { jmdns.close(); } catch (IOException ignored) { }
            }, tag + " mDNS close");
            t.setDaemon(true);
            t.start();
        }
    }

    private void answer(String location, String udn, Consumer<Received> record, String[] targets) {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                if (!socket.isClosed()) log(tag, "SSDP receive failed: " + e);
                return;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            String[] lines = text.split("\r?\n");
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (int k = 1; k < lines.length; k++) {
                int c = lines[k].indexOf(':');
                if (c > 0) headers.computeIfAbsent(lines[k].substring(0, c).trim().toLowerCase(Locale.ROOT),
                        x -> new ArrayList<>()).add(lines[k].substring(c + 1).trim());
            }
            String[] first = lines.length > 0 ? lines[0].split(" ") : new String[0];
            String method = first.length > 0 ? first[0] : "";
            if (record != null) {
                record.accept(new Received("ssdp", method, first.length > 1 ? first[1] : "", null, headers,
                        text.trim()));
            }
            List<String> st = headers.get("st");
            String asked = st == null || st.isEmpty() ? "" : st.get(0);
            if (!method.equalsIgnoreCase("M-SEARCH")) continue;
            for (String target : targets) {
                if (!asked.equalsIgnoreCase(target) && !asked.equalsIgnoreCase("ssdp:all")) continue;
                byte[] out = ("HTTP/1.1 200 OK\r\n"
                        + "Cache-Control: max-age=1800\r\n"
                        + "Ext: \r\n"
                        + "Location: " + location + "\r\n"
                        + "Server: Linux UPnP/1.0 " + tag + "/1.0\r\n"
                        + "ST: " + target + "\r\n"
                        + "USN: " + udn + "::" + target + "\r\n"
                        + "\r\n").getBytes(StandardCharsets.US_ASCII);
                try {
                    socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                    log(tag, "SSDP " + target + " -> " + p.getAddress().getHostAddress() + ":" + p.getPort());
                } catch (IOException e) {
                    log(tag, "SSDP send failed: " + e);
                }
            }
        }
    }

    /**
     * A UPnP device description (UDA 1.0) naming the device's type, names and maker (escaped here) and udn; {@code services} are its
     * &lt;service&gt; elements for the &lt;serviceList&gt; (may be empty).
     */
    public static String description(String deviceType, String friendlyName, String manufacturer, String modelName,
                                     String udn, String services) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "  <specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "  <device>\n"
                + "    <deviceType>" + deviceType + "</deviceType>\n"
                + "    <friendlyName>" + xml(friendlyName) + "</friendlyName>\n"
                + "    <manufacturer>" + xml(manufacturer) + "</manufacturer>\n"
                + "    <modelName>" + xml(modelName) + "</modelName>\n"
                + "    <UDN>" + udn + "</UDN>\n"
                + "    <serviceList>\n" + services + "    </serviceList>\n"
                + "  </device>\n"
                + "</root>\n";
    }

    /** {@code s} escaped for XML text and attribute values. */
    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Answers a GET of a description with it (200, text/xml), other methods with 405. */
    public static void reply(HttpExchange ex, String xml) throws IOException {
        try {
            if (!ex.getRequestMethod().equalsIgnoreCase("GET")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] b = xml.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=\"utf-8\"");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private static void log(String tag, String line) {
        System.out.println("[" + tag + "] " + line);
    }
}
