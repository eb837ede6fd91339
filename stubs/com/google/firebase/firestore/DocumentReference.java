// Stand-in for Firestore's DocumentReference (see FirebaseFirestore): a document path in the store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    /**
     * Returns a Task that is already complete, and so do set and delete; the real client's Tasks
     * complete later, once the read or write has run.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(store.snapshot(path));
    }

    public Task<Void> set(Map<String, Object> data) {
        store.write(path, data);
        return Tasks.forResult(null);
    }

    /** Sets the given fields, in pairs; fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = store.snapshot(path).data;
        if (data == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        }
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return set(data);
    }

    public Task<Void> delete() {
        store.write(path, null);
        return Tasks.forResult(null);
    }
}
