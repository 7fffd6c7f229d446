// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Where a service answered: the host and port of its SSDP LOCATION.
package com.connectsdk.service.config;

public class ServiceDescription {
    private final String ipAddress;
    private final int port;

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
}
