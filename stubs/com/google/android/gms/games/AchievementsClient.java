// Stand-in for com.google.android.gms.games.AchievementsClient (Play Games Services v2, not served by
// the registry): the signed-in player's achievements, kept in process memory. Unlocks and step
// counts are recorded only while signed in; a load while signed out fails with SIGN_IN_REQUIRED.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MainThread;

public class AchievementsClient {
    /** Achievement id → {state, steps}. */
    private static final Map<String, int[]> achievements = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (!GamesSignInClient.signedIn) {
            return MainThread.fail(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        List<Achievement> loaded = new ArrayList<>();
        synchronized (achievements) {
            for (Map.Entry<String, int[]> entry : achievements.entrySet()) {
                loaded.add(new Achievement(entry.getKey(), entry.getValue()[0]));
            }
        }
        return MainThread.succeed(new AnnotatedData<>(new AchievementBuffer(loaded)));
    }

    public void unlock(String id) {
        if (!GamesSignInClient.signedIn) {
            return;
        }
        synchronized (achievements) {
            record(id)[0] = Achievement.STATE_UNLOCKED;
        }
    }

    /** Raises the completed steps to at least the number given; steps never go down. */
    public void setSteps(String id, int numSteps) {
        if (!GamesSignInClient.signedIn) {
            return;
        }
        synchronized (achievements) {
            int[] record = record(id);
            record[1] = Math.max(record[1], numSteps);
        }
    }

    private static int[] record(String id) {
        int[] record = achievements.get(id);
        if (record == null) {
            record = new int[]{Achievement.STATE_REVEALED, 0};
            achievements.put(id, record);
        }
        return record;
    }
}
