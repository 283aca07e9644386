// Stand-in for Play Services Auth (not rebuilt here): reads the chosen account from the sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    // The result must carry the extras "email" and "id_token"; without them the task fails with an ApiException.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (email == null || idToken == null) {
            return new Task<>(null, new ApiException("Sign-in result has no account"));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
