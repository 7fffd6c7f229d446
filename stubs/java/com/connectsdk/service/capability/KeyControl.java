// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// The tree names no KeyCode constant; these few are the ones RokuService can send as ECP key presses.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface KeyControl extends CapabilityMethods {
    void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener);

    enum KeyCode {
        NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9, DASH, ENTER
    }
}
