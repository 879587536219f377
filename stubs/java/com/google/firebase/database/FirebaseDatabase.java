// Stand-in for Firebase Realtime Database: a small in-memory tree for this process; no server,
// nothing is persisted. Nodes are TreeMaps (children in key order), leaves are Long, Double,
// Boolean or String.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Holds the whole tree under the single key ROOT, so the root is a node like any other. */
    final Map<String, Object> tree = new TreeMap<>();
    private static final String ROOT = "";

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Runs r on the main looper after the caller returns, as the real client calls listeners. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Returns the stored value at path (not a copy: callers hold the lock and copy it). */
    Object read(List<String> path) {
        Object node = tree.get(ROOT);
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores an already normalized value at path; null removes it and prunes emptied parents. */
    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = tree;
        String key = ROOT;
        for (String next : path) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            parents.add(node);
            node = (Map<String, Object>) child;
            key = next;
        }
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            Map<String, Object> parent = parents.get(i);
            String childKey = i == 0 ? ROOT : path.get(i - 1);
            parent.remove(childKey);
            node = parent;
        }
    }

    /** Copies a caller's value into the stored form; null or an empty map means "no node". */
    static Object normalize(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    /**
     * Deep copy in stored form (TreeMap nodes), for snapshots that outlive the lock and for
     * getValue()'s callers, who may change it.
     */
    static Object copyTree(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copyTree(entry.getValue()));
        }
        return copy;
    }
}
