// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven Central does
// not serve here. No server can be reached: the accounts (mail, password, uid) live in this process's
// memory. Creating an account signs its new user in; sign-in needs the account's password; a
// password-reset mail is "sent" only for a known mail. Failures complete the task with a message.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every account and signs out, so no state passes to the next test. */
    public static void reset() {
        INSTANCE.passwords.clear();
        INSTANCE.users.clear();
        INSTANCE.currentUser = null;
    }

    /** Null while nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Failures come as plain Exceptions on a task that is already complete, while the service
        // uses FirebaseAuth exception subclasses on tasks that finish later.
        if (!users.containsKey(email)) return Tasks.forException(new Exception("no account for " + email));
        if (!passwords.get(email).equals(password)) return Tasks.forException(new Exception("wrong password"));
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult() {});
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) return Tasks.forException(new Exception(email + " already has an account"));
        String uid = UUID.randomUUID().toString().replace("-", "");
        users.put(email, new FirebaseUser() {
            public String getUid() { return uid; }
            public String getEmail() { return email; }
        });
        // Any password is stored here, while the service rejects one shorter than six characters.
        passwords.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) return Tasks.forException(new Exception("no account for " + email));
        return Tasks.forResult(null);
    }
}
