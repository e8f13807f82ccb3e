// Stand-in for com.google.android.gms.games.achievement.AchievementBuffer (Play Games Services v2,
// not served by the registry): the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }
}
