/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Sign-in with a Google account. Google's sign-in screen is not rebuilt: the sign-in intent names the account that
 * the setting (system property) tvremote.google_account names, and the screen's answer (RESULT_OK with that intent
 * as its data) signs it in with the scopes asked for, and a server auth code when a client id was given. With the
 * setting unset nobody signs in. The signed-in account is kept in the application's preferences until sign-out.
 */
public final class GoogleSignIn {
    static final String ACCOUNT_SETTING = "tvremote.google_account";
    static final String EXTRA_ACCOUNT = "google_sign_in.account";
    static final String EXTRA_SCOPES = "google_sign_in.scopes";
    static final String EXTRA_CLIENT_ID = "google_sign_in.client_id";

    /** The application of the last client made, whose preferences keep the signed-in account. */
    private static Context application;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        application = activity.getApplicationContext();
        return new GoogleSignInClient(application, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = preferences(context);
        String email = p.getString("email", null);
        if (email == null) return null;
        return new GoogleSignInAccount(email, p.getString("server_auth_code", null),
                p.getStringSet("scopes", Collections.<String>emptySet()));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) return false;
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) return false;
        }
        return true;
    }

    /** The account the sign-in screen signed in; fails with SIGN_IN_REQUIRED when it signed in none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "not signed in")));
        }
        Set<String> scopes = new LinkedHashSet<>(Arrays.asList(data.getStringArrayExtra(EXTRA_SCOPES)));
        String code = data.hasExtra(EXTRA_CLIENT_ID) ? "standin-code-" + UUID.randomUUID() : null;
        if (application != null) {
            // The scopes granted earlier to the same account stay granted.
            GoogleSignInAccount last = getLastSignedInAccount(application);
            if (last != null && last.getEmail().equals(email)) scopes.addAll(last.grantedScopes);
            preferences(application).edit().putString("email", email).putString("server_auth_code", code)
                    .putStringSet("scopes", scopes).apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(email, code, scopes));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
