/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context application;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context application, GoogleSignInOptions options) {
        this.application = application;
        this.options = options;
    }

    /** Opens Google's sign-in screen for the account the setting names (none when it is unset). */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT, System.getProperty(GoogleSignIn.ACCOUNT_SETTING, ""))
                .putExtra(GoogleSignIn.EXTRA_SCOPES, options.scopes.toArray(new String[0]));
        if (options.serverClientId != null) intent.putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences(application).edit().clear().apply();
        return Tasks.forResult(null);
    }
}
