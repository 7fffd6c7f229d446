// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
package com.connectsdk.core;

/** One of the TV's inputs: its id (what switching to it names) and its label. */
public class ExternalInputInfo {
    private final String id;
    private final String name;

    public ExternalInputInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
