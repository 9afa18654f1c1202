// Stand-in for a Firebase Realtime Database location (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Segments go unchecked here; Firebase throws on a path holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath.toArray(new String[0]));
    }

    public DatabaseReference getRef() {
        return this;
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /**
     * The task is already complete when returned, whereas Firebase completes it when the server
     * accepts the write; writing at the root throws here, which Firebase allows.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database.root) {
            Map<String, Object> parent = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = parent.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    parent.put(path[i], next);
                }
                parent = asTree(next);
            }
            Object stored = toStored(value);
            if (stored == null) {
                parent.remove(path[path.length - 1]);
            } else {
                parent.put(path[path.length - 1], stored);
            }
        }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(this, read());
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private Object read() {
        synchronized (database.root) {
            Object node = database.root;
            for (String segment : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = asTree(node).get(segment);
            }
            return DataSnapshot.toValue(node);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asTree(Object node) {
        return (Map<String, Object>) node;
    }

    /** Numbers, booleans and strings are leaves; lists and maps become trees of children. */
    private static Object toStored(Object value) {
        if (value instanceof Map || value instanceof List) {
            Map<String, Object> tree = toTree(value);
            return tree.isEmpty() ? null : tree;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        // Other objects throw here, while Firebase maps a plain Java object with public fields or
        // getters into a tree of its properties.
        throw new IllegalArgumentException("Failed to parse object " + value.getClass().getName());
    }

    private static Map<String, Object> toTree(Object value) {
        Map<String, Object> tree = new HashMap<>();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object stored = toStored(list.get(i));
                if (stored != null) {
                    tree.put(String.valueOf(i), stored);
                }
            }
        } else {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object stored = toStored(entry.getValue());
                if (stored != null) {
                    tree.put(String.valueOf(entry.getKey()), stored);
                }
            }
        }
        return tree;
    }
}
