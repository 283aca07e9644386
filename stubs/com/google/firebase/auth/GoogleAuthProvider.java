// Stand-in for Firebase Auth (not rebuilt here): turns a Google id token into a credential.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    // The access token is not needed by the stand-in sign-in.
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
