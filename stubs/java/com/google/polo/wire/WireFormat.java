// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls.
package com.google.polo.wire;

import com.google.polo.pairing.PairingContext;

public enum WireFormat {
    /** Messages as protocol buffers, each preceded by its length (see PoloWireInterface). */
    PROTOCOL_BUFFERS;

    public PoloWireInterface getWireInterface(PairingContext context) {
        return new PoloWireInterface(context.getInputStream(), context.getOutputStream());
    }
}
