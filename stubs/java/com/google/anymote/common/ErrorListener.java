// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls:
// told when the connection to the TV fails.
package com.google.anymote.common;

public interface ErrorListener {
    void onIoError(String message, Throwable cause);
}
