// Stand-in for Firebase Auth's signed-in user (never created, since nobody signs in).
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
