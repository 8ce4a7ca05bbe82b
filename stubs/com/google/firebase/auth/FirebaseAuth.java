// Stand-in for Firebase Auth: no sign-in service, so nobody is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() { return INSTANCE; }

    /** Always null: nobody is signed in. */
    public FirebaseUser getCurrentUser() { return null; }
}
