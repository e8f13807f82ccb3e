/*
 * Carries a success flag and message; each of the five leaderboard lists defaults to null when the
 * caller omits it.
 */
package com.selrivio.sdk.entity

class LeaderboardSyncResponse(
    val isSuccess: Boolean,
    val message: String,
   val lifetime: List<LifetimeLeaderboard>? = null,
   val monthly: List<MonthlyLeaderboard>? = null,
   val weekly: List<WeeklyLeaderboard>? = null,
   val elo: List<EloLeaderBoard>? = null,
   val globalElo: List<GlobalEloLeaderBoard>? = null
)
