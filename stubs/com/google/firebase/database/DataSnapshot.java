// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served by
// the registry): an unchanging copy of one location of the in-process tree, as it was when the
// event was delivered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final List<String> path;
    private final Object node;

    DataSnapshot(List<String> path, Object node) {
        this.path = path;
        this.node = node;
    }

    /** Map, List, String, Boolean, Long or Double; null when nothing is stored here. */
    public Object getValue() {
        return Repo.plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Repo.MAPPER.fromTree(Repo.plain(node), valueType);
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChildren() {
        return node instanceof Map && !((Map<?, ?>) node).isEmpty();
    }

    /** The children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                List<String> childPath = new ArrayList<>(path);
                childPath.add(entry.getKey());
                children.add(new DataSnapshot(childPath, entry.getValue()));
            }
        }
        return children;
    }
}
