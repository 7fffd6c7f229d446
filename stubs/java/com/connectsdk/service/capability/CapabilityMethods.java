// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// Marker for what ConnectableDevice.getCapability can return.
package com.connectsdk.service.capability;

public interface CapabilityMethods {
}
