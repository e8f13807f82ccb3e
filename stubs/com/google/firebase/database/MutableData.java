// Stand-in for com.google.firebase.database.MutableData (Firebase Realtime Database, not served by
// the registry): the value a transaction handler reads and replaces.
package com.google.firebase.database;

public class MutableData {
    private Object node;

    MutableData(Object node) {
        this.node = node;
    }

    Object node() {
        return node;
    }

    public Object getValue() {
        return Repo.plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Repo.MAPPER.fromTree(Repo.plain(node), valueType);
    }

    /** null empties the location; ServerValue.TIMESTAMP becomes the current time. */
    public void setValue(Object value) {
        node = Repo.nodeOf(value);
    }
}
