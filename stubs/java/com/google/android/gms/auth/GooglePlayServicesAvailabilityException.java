/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
