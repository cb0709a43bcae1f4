// Stand-in for FirebaseAuth: email sign-in succeeds for any non-empty email and password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser user;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /**
     * Unlike Firebase, any password passes, and the uid comes from the email alone.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return Task.forException(new IllegalArgumentException("Email and password must not be empty"));
        user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString(), email);
        return Task.forResult(new AuthResult(user));
    }
}
