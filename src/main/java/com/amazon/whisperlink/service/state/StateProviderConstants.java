/*
 * Identifier strings and version numbers for the state provider service; the current and minimum
 * supported versions are both 1.
 */
package com.amazon.whisperlink.service.state;

public class StateProviderConstants {
    public static final String STATE_PROVIDER_IDENTIFIER = "amzn.state";
    public static final short STATE_PROVIDER_MIN_SUPPORTED_VERSION = (short) 1;
    public static final String STATE_PROVIDER_SHORT_IDENTIFIER = "StateProvider";
    public static final short STATE_PROVIDER_VERSION = (short) 1;
}
