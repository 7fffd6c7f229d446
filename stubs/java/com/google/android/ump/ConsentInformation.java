/* Stand-in for Google UMP (User Messaging Platform, com.google.android.ump), not served here; only the members the app calls. There is no consent service: the consent information stays unknown and no form is shown. */
package com.google.android.ump;

public interface ConsentInformation {
    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
