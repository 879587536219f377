// Stand-in for Firebase Realtime Database's transaction data: the value a transaction works on.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    /** value is a private copy in stored form, or null. */
    MutableData(Object value) {
        this.value = value;
    }

    /** Same value rules as DatabaseReference.setValue; null means "no node". */
    public void setValue(Object value) {
        this.value = FirebaseDatabase.normalize(value);
    }

    Object stored() {
        return value;
    }
}
