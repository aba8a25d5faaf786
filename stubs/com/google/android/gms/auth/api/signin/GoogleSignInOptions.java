// Stand-in for Google Play services sign-in (play-services-auth) GoogleSignInOptions: what a sign-in asks
// for (id token, server auth code, scopes, email).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, new ArrayList<Scope>(), false);

    private final String idTokenClientId;
    private final String serverAuthCodeClientId;
    private final List<Scope> scopes;
    private final boolean email;

    private GoogleSignInOptions(String idTokenClientId, String serverAuthCodeClientId, List<Scope> scopes, boolean email) {
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.scopes = scopes;
        this.email = email;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{idToken=" + idTokenClientId + ", serverAuthCode=" + serverAuthCodeClientId
                + ", scopes=" + scopes + ", email=" + email + "}";
    }

    public static class Builder {
        private String idTokenClientId;
        private String serverAuthCodeClientId;
        private final List<Scope> scopes;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            scopes = new ArrayList<>(options.scopes);
            email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, serverAuthCodeClientId, scopes, email);
        }
    }
}
