// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls:
// what the remote tells the TV about itself when it connects.
package com.google.anymote.common;

public final class RemoteConfig {
    final String model;
    final String manufacturer;
    final int protocolVersion;
    final String osVersion;
    final String packageName;
    final String appVersion;

    public RemoteConfig(String model, String manufacturer, int protocolVersion, String osVersion,
                        String packageName, String appVersion) {
        this.model = model;
        this.manufacturer = manufacturer;
        this.protocolVersion = protocolVersion;
        this.osVersion = osVersion;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    /** The configure message's text: the fields joined by '|'. */
    public String describe() {
        return model + "|" + manufacturer + "|" + protocolVersion + "|" + osVersion + "|" + packageName + "|" + appVersion;
    }
}
