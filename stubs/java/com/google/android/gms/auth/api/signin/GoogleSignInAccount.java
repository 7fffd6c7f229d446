/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.util.Collections;
import java.util.Set;

/** A signed-in Google account: its e-mail, the scopes it granted and, when one was asked for, a server auth code. */
public class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;
    final Set<String> grantedScopes;

    GoogleSignInAccount(String email, String serverAuthCode, Set<String> grantedScopes) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
