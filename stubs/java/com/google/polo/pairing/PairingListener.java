// Stand-in for the Polo pairing library (com.google.polo, not served here), written from the app's calls:
// the pairing session asks it for the secret the TV shows.
package com.google.polo.pairing;

public interface PairingListener {
    /** The secret the user typed, decoded to bytes; null when the user cancelled. Called on the pairing thread. */
    byte[] onSecretRequested();
}
