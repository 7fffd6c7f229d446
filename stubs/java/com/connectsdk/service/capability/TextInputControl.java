// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface TextInputControl extends CapabilityMethods {
    void sendText(String input);

    void sendEnter();

    void sendDelete();

    /** Called with null by DispatchCallback. */
    void subscribeTextInputStatus(TextInputStatusListener listener);

    interface TextInputStatusListener extends ResponseListener<Object> {
    }
}
