// Stand-in for com.google.android.gms.games.achievement.Achievement (Play Games Services v2, not
// served by the registry): one achievement of the player, as loaded.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int STATE_UNLOCKED = 0;

    String getAchievementId();

    int getState();
}
