// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served by the
// registry): collections of the in-process document store, and transactions over it. Results
// arrive through Tasks completed on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import standin.MainThread;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Runs the function later on the main looper against the store, with no other write in
     * between; its writes apply together only if it returns without throwing.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        MainThread.post(() -> {
            TResult result;
            synchronized (Store.LOCK) {
                Transaction transaction = new Transaction();
                try {
                    result = updateFunction.apply(transaction);
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                transaction.commit();
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}
