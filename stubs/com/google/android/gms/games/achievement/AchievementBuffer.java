// Stand-in for com.google.android.gms.games.achievement.AchievementBuffer (Play Games Services v2,
// not served by the registry): the achievements a load returned.
package com.google.android.gms.games.achievement;

public interface AchievementBuffer extends Iterable<Achievement> {
    int getCount();

    void release();
}
