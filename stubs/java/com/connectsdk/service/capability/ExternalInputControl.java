// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
package com.connectsdk.service.capability;

import com.connectsdk.core.ExternalInputInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

import java.util.List;

public interface ExternalInputControl extends CapabilityMethods {
    /** Feeds ExternalInputListHandler (its caller, the host activity, is not in the tree). */
    void getExternalInputList(ExternalInputListListener listener);

    void setExternalInput(ExternalInputInfo input, ResponseListener<Object> listener);

    interface ExternalInputListListener extends ResponseListener<List<ExternalInputInfo>> {
    }
}
