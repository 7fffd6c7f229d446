// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls.
// The client side of pairing: ask the TV to pair (it then shows a secret), agree on the encoding, read the secret
// the user typed, and prove it by a hash over both certificates and the secret, which the TV checks.
package com.google.polo.pairing;

import com.google.polo.pairing.message.EncodingOption;
import com.google.polo.wire.PoloWireInterface;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class ClientPairingSession {
    private final PoloWireInterface wire;
    private final PairingContext context;
    private final String serviceName;
    private final String clientName;
    private final List<EncodingOption> inputEncodings = new ArrayList<>();
    private final List<EncodingOption> outputEncodings = new ArrayList<>();

    public ClientPairingSession(PoloWireInterface wire, PairingContext context, String serviceName, String clientName) {
        this.wire = wire;
        this.context = context;
        this.serviceName = serviceName;
        this.clientName = clientName;
    }

    /** An encoding this end can type a secret in. */
    public void addInputEncoding(EncodingOption option) {
        inputEncodings.add(option);
    }

    /** An encoding the TV may show the secret in. */
    public void addOutputEncoding(EncodingOption option) {
        outputEncodings.add(option);
    }

    /** True when the TV accepted the secret; false when it refused it or the user cancelled. */
    public boolean doPair(PairingListener listener) throws IOException, GeneralSecurityException {
        wire.send(PoloWireInterface.PAIRING_REQUEST, PoloWireInterface.STATUS_OK,
                (serviceName + "\n" + clientName).getBytes(StandardCharsets.UTF_8));
        if (!ok(wire.receive(), PoloWireInterface.PAIRING_REQUEST_ACK)) {
            return false;
        }
        EncodingOption encoding = outputEncodings.isEmpty() ? inputEncodings.get(0) : outputEncodings.get(0);
        wire.send(PoloWireInterface.OPTIONS, PoloWireInterface.STATUS_OK,
                new byte[]{(byte) encoding.getType().ordinal(), (byte) encoding.getSymbolLength()});
        if (!ok(wire.receive(), PoloWireInterface.CONFIGURATION_ACK)) {
            return false;
        }
        byte[] secret = listener.onSecretRequested();
        if (secret == null) {
            return false;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(context.getClientCertificate().getEncoded());
        digest.update(context.getServerCertificate().getEncoded());
        digest.update(secret);
        wire.send(PoloWireInterface.SECRET, PoloWireInterface.STATUS_OK, digest.digest());
        return ok(wire.receive(), PoloWireInterface.SECRET_ACK);
    }

    /** Closes the connection. */
    public void teardown() {
        try {
            context.getOutputStream().close();
        } catch (IOException ignored) {
        }
        try {
            context.getInputStream().close();
        } catch (IOException ignored) {
        }
    }

    private static boolean ok(PoloWireInterface.Message message, int type) {
        return message.type == type && message.status == PoloWireInterface.STATUS_OK;
    }
}
