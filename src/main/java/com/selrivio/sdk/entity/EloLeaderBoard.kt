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
     * Two boards are equal when their lId values match; other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other === this || this.lId == (other as EloLeaderBoard).lId
    }

    override fun hashCode(): Int {
        var result = this.score.hashCode()
        result = 31 * result + this.hScore.hashCode()
        result = 31 * result + this.lastSyncId.hashCode()
        result = 31 * result + mCount
        result = 31 * result + lId.hashCode()
        result = 31 * result + (uId?.hashCode() ?: 0)
        result = 31 * result + (pName?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + lastModificationTime.hashCode()
        return result
    }

    /**
     * Folds one pending match into the totals. Example: score 100, hScore 110, pending score 20
     * gives score 120 and hScore 120.
     */
    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        this.mCount++
        val totalScore = this.score + pendingScore.score
        this.score = totalScore
        if (totalScore >= this.hScore) {
            this.hScore = totalScore
        }
        // lastSyncId only moves forward, so it keeps the largest pending id applied.
        if (this.lastSyncId < pendingScore.id) {
            this.lastSyncId = pendingScore.id
        }
    }
}
