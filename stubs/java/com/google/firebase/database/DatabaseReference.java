// Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree of
// FirebaseDatabase. Writes apply at once; listeners run later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
    }

    /** The path may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, append(path, pathString));
    }

    /** The last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node; null (or an empty map) removes it. */
    public Task<Void> setValue(Object value) {
        Object stored = FirebaseDatabase.normalize(value);
        synchronized (db.tree) {
            db.write(path, stored);
        }
        return Tasks.<Void>forResult(null);
    }

    /** Sets each key (which may be a path) below this node and keeps the other children. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            writes.put(append(path, entry.getKey()), FirebaseDatabase.normalize(entry.getValue()));
        }
        synchronized (db.tree) {
            for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                db.write(write.getKey(), write.getValue());
            }
        }
        return Tasks.<Void>forResult(null);
    }

    /** The snapshot is taken when the listener runs, so it shows writes made after this call. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /**
     * Runs doTransaction at once on the calling thread, under the tree's lock, so nothing
     * interleaves; onComplete follows on the main looper with the data as the transaction left it.
     */
    public void runTransaction(final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        final DataSnapshot after;
        synchronized (db.tree) {
            try {
                MutableData data = new MutableData(FirebaseDatabase.copyTree(db.read(path)));
                Transaction.Result result = handler.doTransaction(data);
                if (result != null) {
                    db.write(path, result.getData().stored());
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError("Transaction failed: " + e);
            }
            after = snapshot();
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, after);
            }
        });
    }

    private DataSnapshot snapshot() {
        synchronized (db.tree) {
            return new DataSnapshot(getKey(), FirebaseDatabase.copyTree(db.read(path)));
        }
    }

    private static List<String> append(List<String> base, String pathString) {
        List<String> result = new ArrayList<>(base);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }
}
