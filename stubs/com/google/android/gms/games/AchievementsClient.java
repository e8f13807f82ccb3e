// Stand-in for com.google.android.gms.games.AchievementsClient (Play Games Services v2, not served by
// the registry): the signed-in player's achievements. The player is never signed in here (see
// GamesSignInClient), so a load fails with SIGN_IN_REQUIRED and unlocks and steps are dropped.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import standin.MainThread;

public class AchievementsClient {
    AchievementsClient() {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return MainThread.fail(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public void unlock(String id) {
    }

    public void setSteps(String id, int numSteps) {
    }
}
