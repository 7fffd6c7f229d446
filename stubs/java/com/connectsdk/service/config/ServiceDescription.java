// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Where a service answered: the host and port of its SSDP LOCATION; for a DLNA renderer also the AVTransport
// controlURL of its device description.
package com.connectsdk.service.config;

public class ServiceDescription {
    private final String ipAddress;
    private final int port;
    private String controlURL;

    public ServiceDescription(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    /** The absolute AVTransport control URL, or null where the description named none. */
    public String getControlURL() {
        return controlURL;
    }

    public void setControlURL(String controlURL) {
        this.controlURL = controlURL;
    }
}
