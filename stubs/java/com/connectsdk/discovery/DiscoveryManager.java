// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Real discovery, as TVs announce themselves:
//  - SSDP: while started, every 10 s it sends one M-SEARCH per search target below (UDP) to the address in the
//    system property "connectsdk.ssdp.address" ("host:port", default the multicast group 239.255.255.250:1900),
//    reads the answers for 3 s, fetches each new answer's LOCATION (the UPnP device description: friendlyName,
//    modelName, manufacturer, and a renderer's AVTransport controlURL, kept on the DLNA service's description) and
//    adds the service the answer's ST names to the device at the LOCATION's host.
//    A service whose device has not answered for 3 rounds is removed.
//  - DNS-SD over mDNS (the served JmDNS, bound to the address in the system property "connectsdk.mdns.address",
//    default the one JmDNS picks; e.g. "127.0.0.1" for stand-in TVs on this machine): each service type below
//    that is resolved adds its service, with the advertised port, to the device at its address, named by the
//    instance name when it is new; a Fire TV's service is a device of its own, keyed by its address and instance
//    name (the app lists the Fire TV's DIAL device of the same friendly name and hides this one). A service that
//    says goodbye is removed.
// One ConnectableDevice per IP address otherwise; a device left with no service is removed. The device maps
// are changed, and the listeners told, on the main thread. No capability filter is used, so every device found
// is compatible.
package com.connectsdk.discovery;

import android.content.Context;
import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.xml.parsers.DocumentBuilderFactory;

public class DiscoveryManager {
    public static final String ADDRESS_PROPERTY = "connectsdk.ssdp.address";
    private static final String DEFAULT_ADDRESS = "239.255.255.250:1900";

    /** Search target -> name of the service it stands for. */
    private static final Map<String, String> SEARCH_TARGETS = new LinkedHashMap<>();

    static {
        SEARCH_TARGETS.put("roku:ecp", RokuService.NAME);
        SEARCH_TARGETS.put("urn:lge-com:service:webos-second-screen:1", WebOSTVService.NAME);
        SEARCH_TARGETS.put("urn:dial-multiscreen-org:service:dial:1", "DIAL");
        SEARCH_TARGETS.put("urn:schemas-upnp-org:device:MediaRenderer:1", DLNAService.NAME);
    }

    public static final String MDNS_ADDRESS_PROPERTY = "connectsdk.mdns.address";
    public static final String FIRE_TV = "FireTV";

    /** DNS-SD service type -> name of the service it stands for. */
    private static final Map<String, String> SERVICE_TYPES = new LinkedHashMap<>();

    static {
        SERVICE_TYPES.put("_androidtvremote._tcp.local.", "AndroidTV");
        SERVICE_TYPES.put("_androidtvremote2._tcp.local.", "AndroidTV2");
        SERVICE_TYPES.put("_garralia._tcp.local.", "Garralia");
        SERVICE_TYPES.put("_amzn-wplay._tcp.local.", FIRE_TV);
    }

    private static final int ROUND_MS = 10000;
    private static final int ANSWER_WINDOW_MS = 3000;
    private static final int MISSED_ROUNDS = 3;

    private static DiscoveryManager instance;

    // Changed on the main thread only.
    private final Map<String, ConnectableDevice> allDevices = new LinkedHashMap<>();
    private final Map<String, ConnectableDevice> compatibleDevices = new LinkedHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();

    // Kept by the discovery threads (concurrent in case a stopped one is still finishing): when each IP last
    // answered SSDP, the "ip|service" pairs it added, and the device key of each mDNS service added.
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private final Set<String> known = ConcurrentHashMap.newKeySet();
    private final Map<String, String> advertised = new ConcurrentHashMap<>();

    private volatile Thread thread;
    private volatile DatagramSocket socket;
    private volatile JmDNS mdns;

    /** Called by the application at start, before any screen asks for the instance. */
    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return allDevices;
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return compatibleDevices;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (thread != null) return;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                discover();
            }
        }, "TV discovery");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        Thread running = thread;
        thread = null;
        DatagramSocket s = socket;
        if (s != null) s.close();
        if (running != null) running.interrupt();
        final JmDNS m = mdns;
        mdns = null;
        if (m != null) {
            // Closing waits for JmDNS's timers (seconds): not on the caller's thread.
            Thread closing = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        m.close();
                    } catch (IOException e) {
                        // closed anyway
                    }
                }
            }, "mDNS close");
            closing.setDaemon(true);
            closing.start();
        }
    }

    private void discover() {
        Thread self = Thread.currentThread();
        try {
            browse(self);
        } catch (IOException | RuntimeException e) {
            // SSDP goes on; the app restarts discovery on a reported failure, which would not mend this one.
            Log.w("ConnectSDK", "mDNS discovery on "
                    + System.getProperty(MDNS_ADDRESS_PROPERTY, "the default address") + " failed: " + e);
        }
        boolean failed = false;
        while (thread == self) {
            long roundStart = System.currentTimeMillis();
            String address = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
            try {
                search(self, address);
                failed = false;
            } catch (IOException | RuntimeException e) {
                if (thread != self) break;
                if (!failed) {
                    failed = true;
                    final ServiceCommandError error =
                            new ServiceCommandError(0, "SSDP search to " + address + " failed: " + e);
                    DeviceService.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            for (DiscoveryManagerListener listener : listeners) {
                                listener.onDiscoveryFailed(DiscoveryManager.this, error);
                            }
                        }
                    });
                }
            }
            expire(roundStart - (long) MISSED_ROUNDS * ROUND_MS);
            try {
                long wait = roundStart + ROUND_MS - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            } catch (InterruptedException e) {
                // stop() interrupts; the loop condition ends the thread.
            }
        }
    }

    /** Starts JmDNS on the set address and listens for the service types above (until stop closes it). */
    private void browse(Thread self) throws IOException {
        String address = System.getProperty(MDNS_ADDRESS_PROPERTY);
        final JmDNS m = JmDNS.create(address == null ? null : InetAddress.getByName(address), null);
        boolean current;
        synchronized (this) {
            current = thread == self;
            if (current) mdns = m;
        }
        if (!current) {
            m.close(); // stopped meanwhile
            return;
        }
        for (String type : SERVICE_TYPES.keySet()) {
            m.addServiceListener(type, new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    m.requestServiceInfo(event.getType(), event.getName());
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    if (mdns == m) resolved(event);
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    String key = mdns == m ? advertised.remove(event.getInfo().getQualifiedName()) : null;
                    if (key != null) lost(key, SERVICE_TYPES.get(event.getType()));
                }
            });
        }
    }

    /** One resolved DNS-SD service: its IPv4 address and port. */
    private void resolved(ServiceEvent event) {
        String serviceName = SERVICE_TYPES.get(event.getType());
        InetAddress[] addresses = event.getInfo().getInet4Addresses();
        if (serviceName == null || addresses.length == 0) return;
        String ip = addresses[0].getHostAddress();
        String key = serviceName.equals(FIRE_TV) ? ip + "/" + event.getName() : ip;
        String before = advertised.put(event.getInfo().getQualifiedName(), key);
        if (key.equals(before)) return;
        if (before != null) lost(before, serviceName); // the same service at another address now
        found(key, ip, new String[] {event.getName(), null, null},
                new DeviceService(new ServiceDescription(ip, event.getInfo().getPort()), serviceName));
    }

    private void search(Thread self, String address) throws IOException {
        int colon = address.lastIndexOf(':');
        InetSocketAddress target = new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1)));
        DatagramSocket s = new DatagramSocket();
        socket = s;
        try {
            for (String st : SEARCH_TARGETS.keySet()) {
                byte[] message = ("M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + address + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: 2\r\n"
                        + "ST: " + st + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                s.send(new DatagramPacket(message, message.length, target));
            }
            long end = System.currentTimeMillis() + ANSWER_WINDOW_MS;
            byte[] buffer = new byte[8192];
            while (thread == self) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                s.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                        packet.getAddress().getHostAddress());
            }
        } finally {
            socket = null;
            s.close();
        }
    }

    /** One M-SEARCH answer: headers ST and LOCATION pick the service and where the device describes itself. */
    private void answer(String text, String sender) {
        String[] lines = text.split("\r?\n");
        if (lines.length == 0 || !lines[0].startsWith("HTTP/1.1 200")) return;
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT),
                        lines[i].substring(colon + 1).trim());
            }
        }
        String st = headers.get("ST");
        String location = headers.get("LOCATION");
        final String serviceName = st == null ? null : SEARCH_TARGETS.get(st);
        if (serviceName == null || location == null) return;

        final URL url;
        try {
            url = new URL(location);
        } catch (IOException e) {
            return;
        }
        final String ip = url.getHost().isEmpty() ? sender : url.getHost();
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        lastSeen.put(ip, System.currentTimeMillis());
        final String key = ip + "|" + serviceName;
        if (known.contains(key)) return;

        final String[] description;
        try {
            description = describe(url);
        } catch (Exception e) {
            return; // asked again next round
        }
        known.add(key);
        ServiceDescription where = new ServiceDescription(ip, port);
        where.setControlURL(description[3]);
        DeviceService service;
        if (serviceName.equals(RokuService.NAME)) {
            service = new RokuService(where);
        } else if (serviceName.equals(WebOSTVService.NAME)) {
            service = new WebOSTVService(where);
        } else if (serviceName.equals(DLNAService.NAME)) {
            service = new DLNAService(where);
        } else {
            service = new DeviceService(where, serviceName);
        }
        found(ip, ip, description, service);
    }

    /**
     * Adds the service to the device under the key (made from the description when new) and tells the
     * listeners, on the main thread.
     */
    private void found(final String key, final String ip, final String[] description, final DeviceService service) {
        DeviceService.runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectableDevice device = allDevices.get(key);
                boolean added = device == null;
                if (added) {
                    device = new ConnectableDevice(ip, description[0], description[1], description[2]);
                    allDevices.put(key, device);
                    compatibleDevices.put(key, device);
                }
                device.addService(service);
                for (DiscoveryManagerListener listener : listeners) {
                    if (added) {
                        listener.onDeviceAdded(DiscoveryManager.this, device);
                    } else {
                        listener.onDeviceUpdated(DiscoveryManager.this, device);
                    }
                }
            }
        });
    }

    /** Removes the named service from the device under the key, and the device once it has none, on the main thread. */
    private void lost(final String key, final String serviceName) {
        DeviceService.runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectableDevice device = allDevices.get(key);
                if (device == null) return;
                device.removeServiceByName(serviceName);
                boolean removed = device.getServices().isEmpty();
                if (removed) {
                    allDevices.remove(key);
                    compatibleDevices.remove(key);
                }
                for (DiscoveryManagerListener listener : listeners) {
                    if (removed) {
                        listener.onDeviceRemoved(DiscoveryManager.this, device);
                    } else {
                        listener.onDeviceUpdated(DiscoveryManager.this, device);
                    }
                }
            }
        });
    }

    /**
     * GET the device description; returns friendlyName, modelName, manufacturer and the AVTransport service's
     * controlURL made absolute against the description's URL (null where absent).
     */
    private static String[] describe(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try (InputStream in = connection.getInputStream()) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            String controlURL = null;
            NodeList services = document.getElementsByTagName("service");
            for (int i = 0; i < services.getLength() && controlURL == null; i++) {
                Element service = (Element) services.item(i);
                NodeList type = service.getElementsByTagName("serviceType");
                NodeList control = service.getElementsByTagName("controlURL");
                if (type.getLength() > 0 && control.getLength() > 0 && type.item(0).getTextContent().trim()
                        .startsWith("urn:schemas-upnp-org:service:AVTransport:")) {
                    controlURL = new URL(url, control.item(0).getTextContent().trim()).toString();
                }
            }
            return new String[] {
                    text(document, "friendlyName"), text(document, "modelName"), text(document, "manufacturer"),
                    controlURL
            };
        } finally {
            connection.disconnect();
        }
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** Removes the SSDP services of the devices whose last answer is older than the given time. */
    private void expire(long before) {
        for (Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() >= before) continue;
            it.remove();
            String ip = entry.getKey();
            for (Iterator<String> k = known.iterator(); k.hasNext(); ) {
                String key = k.next();
                if (!key.startsWith(ip + "|")) continue;
                k.remove();
                lost(ip, key.substring(ip.length() + 1));
            }
        }
    }
}
