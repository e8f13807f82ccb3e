// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database, not
// served by the registry): receives the value of a location, later on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
