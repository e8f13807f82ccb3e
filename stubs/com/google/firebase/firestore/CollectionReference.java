// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore, not served by the
// registry): a collection of the in-process store; as a Query it matches all its documents.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collectionPath + "/" + documentPath);
    }
}
