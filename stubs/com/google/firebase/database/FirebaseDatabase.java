// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served here).
// Keeps one tree of values in memory: a value set at a path is what a listener there reads back.
// As with Firebase, listeners are called on the main thread after the call that adds them returns,
// whole numbers come back as Long, and lists are kept as children keyed "0", "1", ...
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
