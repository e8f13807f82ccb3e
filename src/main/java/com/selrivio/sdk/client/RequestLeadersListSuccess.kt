/*
 * Forwards leaderboard data to a callback whose parameter accepts null.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.LeaderboardData

internal fun requestLeadersListSuccess(onSuccess: (data: LeaderboardData?) -> Unit,
                                       data: LeaderboardData) {
    onSuccess(data)
}
