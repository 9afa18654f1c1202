/*
 * Lazily creates one shared instance that wraps FirebaseAuth, either signing the current user out
 * or reporting whether one is signed in; it keeps no auth state of its own.
 */
package com.ellalia.weatherback.data.remote;

import com.google.firebase.auth.FirebaseAuth;

public class AuthManager {

    private static AuthManager instance;

    private AuthManager() {
        //NO-OP
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

}
