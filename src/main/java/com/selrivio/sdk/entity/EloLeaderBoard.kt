/*
 * Tracks one player's standing on a leaderboard, identified only by lId, and folds queued score
 * entries into its running totals.
 */
package com.selrivio.sdk.entity

class EloLeaderBoard(
    var lId: String,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var rank: Long,
    var score: Long,
    var hScore: Long,
    var mCount: Int,
    var lastSyncId: Long,
    var lastModificationTime: Long,
) {
    /**
     * Equality and hashing use only lId, so two objects for the same board are equal even when
     * their scores differ.
     */
    override fun equals(other: Any?): Boolean {
        return other === this || (other is EloLeaderBoard && this.lId == other.lId)
    }

    override fun hashCode(): Int {
        return lId.hashCode()
    }

    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        this.mCount++
        val totalScore = this.score + pendingScore.score
        this.score = totalScore
        // Uses >= so hScore keeps up with score on a tie or a gain; for example, score 90 plus
        // pending 20 gives 110, which lifts an hScore of 100.
        if (totalScore >= this.hScore) {
            this.hScore = totalScore
        }
        // lastSyncId only moves forward, so consuming an older entry keeps the newest id.
        if (this.lastSyncId < pendingScore.id) {
            this.lastSyncId = pendingScore.id
        }
    }
}
