/*
 * Represents a queued score entry waiting for upload; gameResult() turns the stored int into an
 * SDKGameResult through its valueOf.
 */
package com.selrivio.sdk.entity

class EloLeaderboardUpSyncPendingEntry(
    val id: Long,
    var leaderboardId: String,
    val score: Long,
    val gameResult: Int,
    val gamePlayTime: Long
) {
    fun gameResult(): SDKGameResult {
        return SDKGameResult.valueOf(this.gameResult)
    }
}
