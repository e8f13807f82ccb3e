// Stand-in for com.google.firebase.firestore.Source (Cloud Firestore, not served by the registry):
// where a read is served from; the in-process store is both server and cache.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
