// Stand-in for Firebase Realtime Database ValueEventListener: a node's data, or why it can't be read.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
