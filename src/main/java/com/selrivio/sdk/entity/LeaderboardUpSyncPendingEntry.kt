/*
 * Records one unsynced game: its id, score, result code, week and month periods, and play time.
 */
package com.selrivio.sdk.entity

class LeaderboardUpSyncPendingEntry(
    val id: Long,
    var gameVariant: Int,
    val score: Long,
    val gameResult: Int,
    val weekNum: Int,
    val weekYear: Int,
    val month: Int,
    val monthYear: Int,
    val gamePlayTime: Long
) {
    /**
     * Converts the stored Int code through SDKGameResult.valueOf on every call.
     */
    fun gameResult(): SDKGameResult {
        return SDKGameResult.valueOf(gameResult)
    }

}
