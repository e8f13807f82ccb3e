/*
 * Hands a ready-made empty leaderboard to the success callback without changing it.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.LeaderboardData

internal fun fetchLeadersEmpty(onSuccess: (data: LeaderboardData) -> Unit,
                               emptyLeaderboardData: LeaderboardData) {
    onSuccess(emptyLeaderboardData)
}
