/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** An access token for the signed-in account, for "oauth2:" and the scopes it granted. */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("not signed in: " + accountName);
        }
        for (String uri : scope.replaceFirst("^oauth2:", "").trim().split("\\s+")) {
            if (!uri.isEmpty() && !GoogleSignIn.hasPermissions(account, new Scope(uri))) {
                throw new GoogleAuthException("NeedPermission: " + uri);
            }
        }
        return "standin-token-" + UUID.randomUUID();
    }
}
