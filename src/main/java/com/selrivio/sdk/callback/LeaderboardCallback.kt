package com.selrivio.sdk.callback

import com.selrivio.sdk.entity.LifetimeLeaderboard

/**
 * Result of a leaderboard sync: the synced lifetime board (null when the reply held none), or a
 * failure.
 */
interface LeaderboardCallback {
    fun onComplete(lifetimeLeaderboard: LifetimeLeaderboard?)
    fun onFailure()
}
