// Stand-in for com.google.android.gms.games.GamesSignInClient (Play Games Services v2, not served by
// the registry): the process's Play Games sign-in state, off until signIn() is asked for.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

import standin.MainThread;

public class GamesSignInClient {
    static volatile boolean signedIn;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return MainThread.succeed(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return MainThread.succeed(new AuthenticationResult(true));
    }
}
