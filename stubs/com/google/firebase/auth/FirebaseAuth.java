// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served by the registry): an
// in-process account list. Anonymous sign-in makes a new user (or keeps the signed-in anonymous
// one); a Google credential signs in the user linked to that Google account, or makes one. Results
// and auth-state events arrive later on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.MainThread;

/**
 * Keeps accounts only in this process's memory, keyed by the Google token's subject, and accepts
 * any credential without checking it with a server, unlike Firebase Auth, which verifies the token
 * and stores users on its backend, so every user and sign-in here is lost when the process ends.
 * getInstance needs no initialized FirebaseApp here, whereas the real method throws
 * IllegalStateException without one.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Google account (token subject) → the user it signs in. */
    private final Map<String, FirebaseUser> googleUsers = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser signedIn = currentUser;
        FirebaseUser user = signedIn != null && signedIn.isAnonymous()
                ? signedIn : new FirebaseUser(newUid(), true);
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleProfile profile = new GoogleProfile(credential);
        FirebaseUser user;
        synchronized (googleUsers) {
            user = googleUsers.get(profile.subject);
            if (user == null) {
                user = new FirebaseUser(newUid(), false);
                user.addGoogleProfile(profile);
                googleUsers.put(profile.subject, user);
            }
        }
        return signIn(user);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /** The listener hears the present state first, then every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        MainThread.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        GoogleProfile profile = new GoogleProfile(credential);
        synchronized (googleUsers) {
            FirebaseUser owner = googleUsers.get(profile.subject);
            if (owner != null && owner != user) {
                return MainThread.fail(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
            googleUsers.put(profile.subject, user);
        }
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        MainThread.post(() -> {
            user.addGoogleProfile(profile);
            source.setResult(new AuthResult() { });
            notifyListeners();
        });
        return source.getTask();
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        MainThread.post(() -> {
            boolean changed = currentUser != user;
            currentUser = user;
            source.setResult(new AuthResult() { });
            if (changed) {
                notifyListeners();
            }
        });
        return source.getTask();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            MainThread.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(this);
                }
            });
        }
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}
