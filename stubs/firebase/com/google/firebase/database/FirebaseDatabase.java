// Stand-in for Firebase Realtime Database FirebaseDatabase: the database at the URL setting
// System property "firebase.database.url" (default https://codev-app.firebaseio.com), read at
// call time.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("firebase.database.url", "https://codev-app.firebaseio.com"), path);
    }
}
