/*
 * Fetches the best monthly and best weekly leaderboard entries for the activity's game variant and
 * writes their formatted ranks into the caller's shared references. It then returns the lifetime
 * leaderboard result as the value of run.
 */
package com.selrivio.sdk.client.profile

import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.utils.SDKUiUtils
import kotlin.jvm.internal.Ref

// Fetch data for online mode
internal fun fetchLifetimeLeaderboard(
    activity: ProfileActivityV2,
    bestMonthlyRank: Ref.ObjectRef<String>,
    bestWeeklyRank: Ref.ObjectRef<String>
) = run {
    val leaderboardClient = LeaderboardClient
    leaderboardClient.bestMonthlyLeaderboard(activity.gameVariant)?.let {
        // A missing entry or a rank of zero or below leaves the reference unchanged, so the
        // caller's default text stays.
        if (it.rank > 0) {
            bestMonthlyRank.element = SDKUiUtils.formatAmount(it.rank)
        }
    }
    leaderboardClient.bestWeeklyLeaderboard(activity.gameVariant)?.let {
        if (it.rank > 0) {
            bestWeeklyRank.element = SDKUiUtils.formatAmount(it.rank)
        }
    }
    leaderboardClient.lifetimeLeaderboard(true, activity.gameVariant)
}
