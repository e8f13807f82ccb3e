/*
 * Accumulates lifetime totals for one leaderboard row: consume folds a pending game into the win,
 * loss or draw counter and the score, and equality and hashing use only lId.
 */
package com.selrivio.sdk.entity

class LifetimeLeaderboard(
    var lId: String,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var score: Long,
    var wCnt: Int,
    var lCnt: Int,
    var dCnt: Int,
    var rank: Long,
    var lastSyncId: Long,
    var lastModificationTime: Long
) {
    /**
     * A win or any result other than LOSE adds the entry's score; a loss only increments lCnt.
     */
    fun consume(pendingScore: LeaderboardUpSyncPendingEntry) {
        if (pendingScore.gameResult() == SDKGameResult.WIN) {
            ++wCnt
            score += pendingScore.score
        } else if (pendingScore.gameResult() == SDKGameResult.LOSE) {
            ++lCnt
        } else {
            ++dCnt
            score += pendingScore.score
        }
        // Keeps lastSyncId at the highest id consumed, so consuming an older entry never lowers
        // it.
        if (lastSyncId < pendingScore.id) lastSyncId = pendingScore.id
    }

    override fun equals(other: Any?): Boolean {
        if (other !== this) {
            return other is LifetimeLeaderboard && this.lId == other.lId
        }
        return true
    }

    override fun hashCode(): Int {
        return lId.hashCode()
    }

}
