// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls:
// how the secret is shown on the TV and typed on the phone.
package com.google.polo.pairing.message;

public final class EncodingOption {
    public enum EncodingType {
        ENCODING_HEXADECIMAL
    }

    private final EncodingType type;
    private final int symbolLength;

    public EncodingOption(EncodingType type, int symbolLength) {
        this.type = type;
        this.symbolLength = symbolLength;
    }

    public EncodingType getType() {
        return type;
    }

    public int getSymbolLength() {
        return symbolLength;
    }
}
