// Stand-in for Firestore's CollectionReference (see FirebaseFirestore): a collection path in the store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference {

    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }

    /** Stores the data under a new unique id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference reference = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        store.write(reference.path, data);
        // This task is already complete, so getResult works at once; a Firestore write task
        // completes only after the backend acknowledges the write.
        return Tasks.forResult(reference);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(store.query(path));
    }

    /** Called on the main thread with the current documents, then after every change. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return store.listen(path, listener);
    }
}
