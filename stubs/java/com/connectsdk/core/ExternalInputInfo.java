// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
package com.connectsdk.core;

public class ExternalInputInfo {
    private final String name;

    public ExternalInputInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
