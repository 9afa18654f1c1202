// Stand-in for the Firebase Realtime Database error (see FirebaseDatabase); the in-memory tree never
// cancels a read, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
