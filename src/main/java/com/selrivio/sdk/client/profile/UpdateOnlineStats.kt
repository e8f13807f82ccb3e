/*
 * Fetches leaderboard data on the IO dispatcher and then fills the activity's lifetime score and
 * its lifetime, best monthly and best weekly rank views. Views are set after withContext returns,
 * so the caller must run this in a main-thread coroutine.
 */
package com.selrivio.sdk.client.profile

import com.selrivio.sdk.utils.SDKUiUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateOnlineStats(
    lifetimeRank: Ref.ObjectRef<String>,
    activity: ProfileActivityV2,
    bestMonthlyRank: Ref.ObjectRef<String>,
    bestWeeklyRank: Ref.ObjectRef<String>
) {
    val leaderboard = withContext(Dispatchers.IO) {
        fetchLifetimeLeaderboard(activity, bestMonthlyRank, bestWeeklyRank)
    }
    leaderboard?.let {
        if (it.rank > 0) {
            lifetimeRank.element = SDKUiUtils.formatAmount(it.rank)
        }
    }
    // With no lifetime leaderboard the score shows 0, and each rank keeps whatever text its
    // reference already held.
    activity.binding.tvOnlineLifetimeScoreValue.setText(
        SDKUiUtils.formatAmount(
            leaderboard?.score ?: 0L
        )
    )
    activity.binding.tvOnlineBestMonthlyRankValue.setText(bestMonthlyRank.element)
    activity.binding.tvOnlineBestWeeklyRankValue.setText(bestWeeklyRank.element)
    activity.binding.tvOnlineLifetimeRankValue.setText(lifetimeRank.element)
}
