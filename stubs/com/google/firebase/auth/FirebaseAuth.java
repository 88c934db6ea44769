// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven Central does
// not serve here. No server can be reached: no user is ever signed in, and sign-in, account creation
// and password-reset mails complete with a failure "no server".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null: nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forException(new Exception("no server"));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return Tasks.forException(new Exception("no server"));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forException(new Exception("no server"));
    }
}
