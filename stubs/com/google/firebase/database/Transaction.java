// Stand-in for com.google.firebase.database.Transaction (Firebase Realtime Database, not served by
// the registry): the handler a DatabaseReference.runTransaction calls later on the main looper, and
// its result (commit the MutableData, or abort).
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean success;
        private final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }

        MutableData getData() {
            return data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
