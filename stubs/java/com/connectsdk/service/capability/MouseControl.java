// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
package com.connectsdk.service.capability;

public interface MouseControl extends CapabilityMethods {
    void connectMouse();

    void move(double dx, double dy);

    void click();

    void scroll(double dx, double dy);

    /** Presses a remote button by the name the pointer input takes (e.g. "HOME", "VOLUMEUP"). */
    void button(String name);
}
