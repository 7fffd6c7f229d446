// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls:
// told of each message the TV sends back.
package com.google.anymote.common;

public interface ReceiverListener {
    void onMessage(int type, String text);
}
