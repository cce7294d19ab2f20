package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication, a sign-in service this project does not rebuild. It keeps
 * the one signed-in user of this process (a uid made from the e-mail, the name and e-mail given)
 * and no real accounts. It starts signed out.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user with this name and e-mail; the same e-mail always gives the same uid. */
    public FirebaseUser signIn(String displayName, String email) {
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, displayName, email);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
