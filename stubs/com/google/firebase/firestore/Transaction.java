// Stand-in for com.google.firebase.firestore.Transaction (Cloud Firestore, not served by the
// registry): reads of the store and writes held back until the transaction function returns.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    /** Document path → its fields after this transaction (null: deleted). */
    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return Store.read(documentRef.path());
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.path(), Store.fieldsOf(data));
        return this;
    }

    /** Sets the named field of a document that must already exist. */
    public Transaction update(DocumentReference documentRef, String field, Object value)
            throws FirebaseFirestoreException {
        String path = documentRef.path();
        Map<String, Object> fields = writes.containsKey(path) ? writes.get(path) : Store.read(path).fields();
        if (fields == null) {
            throw new FirebaseFirestoreException("No document to update: " + path);
        }
        fields = new LinkedHashMap<>(fields);
        fields.put(field, Store.MAPPER.toTree(value));
        writes.put(path, fields);
        return this;
    }

    void commit() {
        for (Map.Entry<String, Map<String, Object>> write : writes.entrySet()) {
            Store.write(write.getKey(), write.getValue());
        }
    }
}
