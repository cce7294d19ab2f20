package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Authentication's user: the uid, name and e-mail that FirebaseAuth keeps. */
public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;

    FirebaseUser(String uid, String displayName, String email) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in keeps no photos. */
    public Uri getPhotoUrl() {
        return null;
    }
}
