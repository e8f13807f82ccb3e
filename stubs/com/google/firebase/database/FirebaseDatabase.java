// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served
// by the registry): one in-process JSON tree shared by every client in the process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Leading, trailing and doubled slashes are ignored: "games/" is "games". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Repo.parsePath(path));
    }
}
