// Stand-in for com.google.firebase.firestore.Source (Cloud Firestore, not served by the registry):
// where a read is served from; the in-process store is the server.
package com.google.firebase.firestore;

public enum Source {
    SERVER
}
