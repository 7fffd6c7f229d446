// Stand-in TV helper (not part of the app, not a product): what the stand-in TVs that discovery finds on an address of
// their own (SonyTv, SamsungTv, FireTv, GarraliaTv, AndroidTv) share: the loopback address they listen on, and
// whether they announce themselves there (Announce, SSDP or mDNS as each TV does).
package standin;

import java.io.IOException;
import java.net.InetAddress;

/** The loopback address a stand-in TV listens on, and whether it announces itself there. */
public abstract class AnnouncedTv<T extends AnnouncedTv<T>> {
    protected InetAddress loopback = InetAddress.getLoopbackAddress();
    protected boolean announced;

    /** Listens on this loopback address instead (another TV on the machine) and announces itself there. */
    @SuppressWarnings("unchecked")
    public T announceAt(String address) throws IOException {
        loopback = InetAddress.getByName(address);
        announced = true;
        return (T) this;
    }
}
