// Stand-in for Firebase Auth (not rebuilt here): accepts any non-empty Google id token, no network.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private AuthResult signedIn;

    private FirebaseAuth() {
    }

    /**
     * Ignores app: one shared instance, unlike Firebase, which keeps one instance per app.
     */
    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            signedIn = null;
            return new Task<>(null, new Exception("The credential has no id token"));
        }
        signedIn = new AuthResult();
        return new Task<>(signedIn, null);
    }

    public void signOut() {
        signedIn = null;
    }
}
