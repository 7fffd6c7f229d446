// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls:
// PairingThread opens the pairing socket through it.
package com.google.polo.ssl;

import java.io.IOException;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryWrapper {
    private final SSLSocketFactory factory;

    public SSLSocketFactoryWrapper(SSLSocketFactory factory) {
        this.factory = factory;
    }

    /** A TLS socket connected to host:port, handshake done. */
    public Socket createSocket(String host, int port) throws IOException {
        javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) factory.createSocket(host, port);
        socket.startHandshake();
        return socket;
    }
}
