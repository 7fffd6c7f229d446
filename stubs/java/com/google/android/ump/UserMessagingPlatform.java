/* Stand-in for Google UMP (User Messaging Platform, com.google.android.ump), not served here; only the members the app calls. There is no consent service: the consent information stays unknown and no form is shown. */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;
    }
}
