// Stand-in part of Cloud Firestore (not served by the registry): the in-process document store
// shared by every client in the process, documents kept by path ("players/<uid>") as mapped trees.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.BeanMapper;

final class Store {
    static final BeanMapper MAPPER = new BeanMapper(IllegalArgumentException::new);
    static final Object LOCK = new Object();
    private static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private Store() {
    }

    /** The fields of a bean or map, as stored. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fieldsOf(Object data) {
        Object tree = MAPPER.toTree(data);
        if (!(tree instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return (Map<String, Object>) tree;
    }

    static DocumentSnapshot read(String path) {
        synchronized (LOCK) {
            Map<String, Object> fields = documents.get(path);
            return new DocumentSnapshot(path, fields == null ? null : new LinkedHashMap<>(fields));
        }
    }

    static void write(String path, Map<String, Object> fields) {
        synchronized (LOCK) {
            if (fields == null) {
                documents.remove(path);
            } else {
                documents.put(path, new LinkedHashMap<>(fields));
            }
        }
    }

    /** The documents directly inside the collection, in document id order. */
    static List<DocumentSnapshot> collection(String collectionPath) {
        List<DocumentSnapshot> found = new ArrayList<>();
        String prefix = collectionPath + "/";
        synchronized (LOCK) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
                String path = entry.getKey();
                if (!path.startsWith(prefix)) {
                    break;
                }
                if (path.indexOf('/', prefix.length()) < 0) {
                    found.add(new DocumentSnapshot(path, new LinkedHashMap<>(entry.getValue())));
                }
            }
        }
        return found;
    }
}
