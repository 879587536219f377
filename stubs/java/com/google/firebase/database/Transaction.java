// Stand-in for Firebase Realtime Database transactions: the handler interface and its result.
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData mutableData) {
        return new Result(true, mutableData);
    }

    public static Result abort() {
        return new Result(false, null);
    }

    public interface Handler {

        Result doTransaction(MutableData mutableData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot);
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
}
