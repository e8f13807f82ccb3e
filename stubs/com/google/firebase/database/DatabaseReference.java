// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served by the registry): a location of the in-process tree. Writes apply at once; listeners and
// transactions run later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import standin.MainThread;

public class DatabaseReference {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /** The last segment of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A location below this one; the path may hold several segments ("a/b"). */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.parsePath(pathString));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            // Same millisecond: count up, so the order of creation is kept.
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    /** Replaces the value here; null deletes it. Beans are mapped Firebase style. */
    public Task<Void> setValue(Object value) {
        Repo.write(path, Repo.nodeOf(value));
        return MainThread.succeed(null);
    }

    public void removeValue(CompletionListener listener) {
        Repo.write(path, null);
        if (listener != null) {
            MainThread.post(() -> listener.onComplete(null, this));
        }
    }

    /** Hears the current value, then every change of this location or anything below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.listen(path, listener, false);
        return listener;
    }

    /** Hears the value once, as it is when the event is delivered. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.unlisten(path, listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        Repo.transaction(path, handler);
    }
}
