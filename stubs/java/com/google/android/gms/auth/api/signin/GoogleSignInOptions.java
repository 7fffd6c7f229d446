/* Stand-in for Google Sign-In (play-services-auth, with the options and account classes of play-services-base), not rebuilt: only the members the app calls. It signs in the account that the setting tvremote.google_account names and accepts any client id (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** What a sign-in asks for: the scopes, the client id a server auth code is for, and the account to preselect. */
public class GoogleSignInOptions {
    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestScopes(new Scope("openid"), new Scope("profile")).build();

    final Set<String> scopes;
    final String serverClientId;
    final String accountName;

    GoogleSignInOptions(Set<String> scopes, String serverClientId, String accountName) {
        this.scopes = Collections.unmodifiableSet(scopes);
        this.serverClientId = serverClientId;
        this.accountName = accountName;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();
        private String serverClientId;
        private String accountName;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
            accountName = options.accountName;
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope.getScopeUri());
            for (Scope s : scopes) this.scopes.add(s.getScopeUri());
            return this;
        }

        /** Any client id is accepted, the empty one too. */
        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes), serverClientId, accountName);
        }
    }
}
