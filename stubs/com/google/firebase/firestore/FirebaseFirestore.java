// Stand-in for Firebase's Cloud Firestore client (not served): a small in-memory document store, one for
// the process. Documents live under their slash-separated paths; whole numbers are kept as Long.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final Map<String, List<EventListener<QuerySnapshot>>> listeners = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized QuerySnapshot query(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (String path : documents.keySet()) {
            if (path.startsWith(collectionPath + "/") && path.indexOf('/', collectionPath.length() + 1) < 0) {
                result.add(snapshot(path));
            }
        }
        return new QuerySnapshot(result);
    }

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(new DocumentReference(this, path), data == null ? null : new HashMap<>(data));
    }

    synchronized ListenerRegistration listen(String collectionPath, EventListener<QuerySnapshot> listener) {
        List<EventListener<QuerySnapshot>> collectionListeners =
                listeners.computeIfAbsent(collectionPath, k -> new ArrayList<>());
        collectionListeners.add(listener);
        deliver(listener, query(collectionPath));
        return () -> {
            synchronized (this) {
                collectionListeners.remove(listener);
            }
        };
    }

    /** Writes (null data deletes) and tells the collection's listeners, as the real client does. */
    synchronized void write(String path, Map<String, Object> data) {
        if (data == null) {
            documents.remove(path);
        } else {
            Map<String, Object> stored = new HashMap<>();
            // Only Integer is widened to Long here, while the real client stores every
            // whole-number type, Short and Byte included, as a 64-bit integer.
            data.forEach((field, value) -> stored.put(field,
                    value instanceof Integer ? ((Number) value).longValue() : value));
            documents.put(path, stored);
        }
        String collectionPath = path.substring(0, path.lastIndexOf('/'));
        QuerySnapshot snapshot = query(collectionPath);
        for (EventListener<QuerySnapshot> listener : listeners.getOrDefault(collectionPath, new ArrayList<>())) {
            deliver(listener, snapshot);
        }
    }

    private void deliver(EventListener<QuerySnapshot> listener, QuerySnapshot snapshot) {
        // The error argument is always null here; the real client passes an exception when a
        // listen fails.
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }
}
