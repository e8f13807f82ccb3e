// Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore, not served by the
// registry): a copy of one document as it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> fields;

    DocumentSnapshot(String path, Map<String, Object> fields) {
        this.path = path;
        this.fields = fields;
    }

    Map<String, Object> fields() {
        return fields;
    }

    public boolean exists() {
        return fields != null;
    }

    /** The document mapped into the bean class; null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : Store.MAPPER.fromTree(fields, valueType);
    }

    public Long getLong(String field) {
        Object value = fields == null ? null : fields.get(field);
        if (value == null) {
            return null;
        }
        if (!(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        }
        return ((Number) value).longValue();
    }
}
