// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database, not served
// by the registry): thrown for an invalid path or key and for a value the mapping cannot convert.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
