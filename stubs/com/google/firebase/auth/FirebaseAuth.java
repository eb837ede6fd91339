// Stand-in for Firebase Authentication (a sign-in service, not served): always signed in as one local user.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser("local-user");

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase, which returns null when no user is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return user;
    }
}
