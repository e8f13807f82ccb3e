/*
 * Passes the built leaderboard data unchanged to the success callback.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.LeaderboardData

internal fun fetchLeadersSuccess(onSuccess: (data: LeaderboardData) -> Unit,
                                 leaderboardData: LeaderboardData) {
    onSuccess(leaderboardData)
}
