// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase, not served
// by the registry): a location in the empty bucket; asking for its download URL fails on the main
// looper because no object exists there.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import standin.MainThread;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public Task<Uri> getDownloadUrl() {
        return MainThread.fail(new FirebaseException("Object does not exist at location: /" + path));
    }
}
