// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// The app only holds it (CastManager.mediaControl); no member is called.
package com.connectsdk.service.capability;

public interface MediaControl extends CapabilityMethods {
}
