// Stand-in for Play Services Auth (not rebuilt here): builds the Google sign-in intent.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {

        // No activity handles this action; the account picker's answer comes back through
        // onActivityResult with "email" and "id_token" extras (see GoogleSignIn).
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.SIGN_IN");
        }
    }
}
