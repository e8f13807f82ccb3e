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
     * Folds one pending game into the totals. A loss only raises lCnt; a win or any other result
     * also adds the entry's score.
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
        // Keeps the highest entry id seen, so consuming entries out of order never moves
        // lastSyncId backwards.
        if (lastSyncId < pendingScore.id) lastSyncId = pendingScore.id
    }

    /**
     * Equality looks only at lId, so boards with different scores still match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !== this) {
            return this.lId == (other as LifetimeLeaderboard).lId
        }
        return true
    }

    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + wCnt
        result = 31 * result + lCnt
        result = 31 * result + dCnt
        result = 31 * result + rank.hashCode()
        result = 31 * result + lId.hashCode()
        result = 31 * result + (uId?.hashCode() ?: 0)
        result = 31 * result + (pName?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + lastSyncId.hashCode()
        result = 31 * result + lastModificationTime.hashCode()
        return result
    }

}
