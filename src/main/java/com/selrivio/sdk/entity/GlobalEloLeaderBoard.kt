/*
 * Tracks one player's standing on a global leaderboard, identified only by lId. It can fold in
 * either queued up-sync entries or a fixed per-match amount.
 */
package com.selrivio.sdk.entity

class GlobalEloLeaderBoard(
    var lId: String,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var score: Long,
    var rank: Long,
    var hScore: Long,
    var mCount: Int,
    var lastSyncId: Long,
    var lastModificationTime: Long,
) {
    override fun equals(other: Any?): Boolean {
        return other === this || (other is GlobalEloLeaderBoard && this.lId == other.lId)
    }

    override fun hashCode(): Int {
        return lId.hashCode()
    }

    /**
     * Unlike the per-match overload, this advances lastSyncId forward only and leaves
     * lastModificationTime unchanged.
     */
    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        this.mCount++
        val totalScore = this.score + pendingScore.score
        this.score = totalScore
        if (totalScore >= this.hScore) {
            this.hScore = totalScore
        }
        if (this.lastSyncId < pendingScore.id) {
            this.lastSyncId = pendingScore.id
        }
    }

    /**
     * Adds a fixed amount per match; for example, score 40, hScore 50 and scorePerMatch 10 give
     * score 50, and hScore stays 50 through the tie.
     */
    fun consume(scorePerMatch: Long) {
        this.mCount++
        this.score += scorePerMatch
        if (this.score >= this.hScore) {
            this.hScore = this.score
        }
        // Stamps wall-clock time here, not DateUtils.currentDateTimeMillis.
        this.lastModificationTime = System.currentTimeMillis()
    }
}
