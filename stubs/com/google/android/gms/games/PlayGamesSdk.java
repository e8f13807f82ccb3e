// Stand-in for com.google.android.gms.games.PlayGamesSdk (Play Games Services v2, not served by the
// registry): initialisation; the stand-in keeps its state in memory and needs none.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // Nothing to set up: sign-in state and achievements live in process memory.
    }
}
