// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls.
package com.google.anymote.common;

import com.google.anymote.device.DeviceAdapter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AnymoteFactory {
    private AnymoteFactory() {
    }

    /** Sends the remote's configuration over out, then reads the TV's messages from in on its own thread. */
    public static DeviceAdapter getDeviceAdapter(ReceiverListener receiver, InputStream in, OutputStream out,
                                                 RemoteConfig config, ErrorListener errors) throws IOException {
        DeviceAdapter adapter = new DeviceAdapter(receiver, in, out, errors);
        adapter.configure(config.describe());
        return adapter;
    }
}
