/*
 * Keeps one read timeout, held in a static field and shared by all instances; it starts at the
 * interface default, and setReadTimeout changes it for every instance.
 */
package com.amazon.whisperlink.settings;

@SuppressWarnings("unused")
public class AmazonInetSettings implements ConnectionSettings {
    private static final String TAG = "AmazonInetSettings";
    private static int readTimeout = ConnectionSettings.DEFAULT_CLIENT_SOCKET_READ_TIMEOUT;

    public static void setReadTimeout(int readTimeout) {
        AmazonInetSettings.readTimeout = readTimeout;
    }

    @Override
    public int getReadTimeOut() {
        return readTimeout;
    }
}
