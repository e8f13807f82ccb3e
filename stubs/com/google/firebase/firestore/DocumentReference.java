// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore, not served by the
// registry): one document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import standin.MainThread;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    String path() {
        return path;
    }

    /** Replaces the whole document with the fields of the bean or map. */
    public Task<Void> set(Object data) {
        Store.write(path, Store.fieldsOf(data));
        return MainThread.succeed(null);
    }

    public Task<DocumentSnapshot> get(Source source) {
        return MainThread.succeed(Store.read(path));
    }

    public Task<Void> delete() {
        Store.write(path, null);
        return MainThread.succeed(null);
    }
}
