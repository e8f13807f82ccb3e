// Stand-in for com.google.android.gms.games.PlayGames (Play Games Services v2, not served by the
// registry): the clients, all sharing the process's sign-in state and achievements.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
