// Stand-in for com.google.firebase.database.Transaction (Firebase Realtime Database, not served by
// the registry): the handler a DatabaseReference.runTransaction calls later on the main looper, and
// its result (the MutableData to commit).
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        MutableData getData() {
            return data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
