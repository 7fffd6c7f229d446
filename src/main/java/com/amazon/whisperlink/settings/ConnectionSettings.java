/*
 * Supplies a read timeout; the default works out to 3 × 3600 × 1000 = 10,800,000.
 */
package com.amazon.whisperlink.settings;

public interface ConnectionSettings {
    int DEFAULT_CLIENT_SOCKET_READ_TIMEOUT = 3 * 3600 * 1000;

    int getReadTimeOut();
}
