// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served by
// the registry): the error a transaction reports when its handler throws or it cannot commit.
package com.google.firebase.database;

public class DatabaseError {
    /** The transaction's handler threw. */
    static final int USER_CODE_EXCEPTION = -11;
    /** The node kept changing under the transaction. */
    static final int MAX_RETRIES = -8;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
