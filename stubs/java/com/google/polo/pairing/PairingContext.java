// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls:
// the two certificates and the streams of one pairing connection.
package com.google.polo.pairing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public final class PairingContext {
    private final Certificate clientCertificate;
    private final Certificate serverCertificate;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    private PairingContext(Certificate clientCertificate, Certificate serverCertificate,
                           InputStream inputStream, OutputStream outputStream) {
        this.clientCertificate = clientCertificate;
        this.serverCertificate = serverCertificate;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    /** Reads the certificates of the socket's handshake; isServer tells which side this end is. */
    public static PairingContext fromSslSocket(SSLSocket socket, boolean isServer)
            throws SSLPeerUnverifiedException, IOException {
        SSLSession session = socket.getSession();
        Certificate local = session.getLocalCertificates() == null ? null : session.getLocalCertificates()[0];
        Certificate peer = session.getPeerCertificates()[0];
        if (local == null) {
            throw new SSLPeerUnverifiedException("No local certificate");
        }
        return isServer
                ? new PairingContext(peer, local, socket.getInputStream(), socket.getOutputStream())
                : new PairingContext(local, peer, socket.getInputStream(), socket.getOutputStream());
    }

    public Certificate getClientCertificate() {
        return clientCertificate;
    }

    public Certificate getServerCertificate() {
        return serverCertificate;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
