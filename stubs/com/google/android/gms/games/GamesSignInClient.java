// Stand-in for com.google.android.gms.games.GamesSignInClient (Play Games Services v2, not served by
// the registry): the process's Play Games sign-in state. No Play Games account exists on this
// machine, so the player is never signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

import standin.MainThread;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return MainThread.succeed(new AuthenticationResult(false));
    }
}
