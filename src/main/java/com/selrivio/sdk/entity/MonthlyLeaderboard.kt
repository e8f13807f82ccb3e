package com.selrivio.sdk.entity

class MonthlyLeaderboard(
    var lId: String?,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var score: Long,
    var rank: Long,
    var wCnt: Int,
    var lCnt: Int,
    var dCnt: Int,
    var month: Int,
    var year: Int,
    var lastPlayTime: Long,
    var lastModificationTime: Long
) {
    /**
     * Same tally as the lifetime board: a loss adds no score, and any result other than WIN or
     * LOSE counts as a draw and adds score. No consumed entry id is recorded here, so applying one
     * entry twice counts it twice.
     */
    fun consume(pendingScore: LeaderboardUpSyncPendingEntry) {
        if (pendingScore.gameResult() == SDKGameResult.WIN) {
            ++this.wCnt
            this.score += pendingScore.score.toLong()
        } else if (pendingScore.gameResult() == SDKGameResult.LOSE) {
            ++this.lCnt
        } else {
            ++this.dCnt
            this.score += pendingScore.score.toLong()
        }
    }

    /**
     * Equality looks only at lId, and two boards whose lId is null are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !== this) {
            val otherBoard = obj as MonthlyLeaderboard
            return this.lId == otherBoard.lId
        } else {
            return true
        }
    }

    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + wCnt
        result = 31 * result + lCnt
        result = 31 * result + dCnt
        result = 31 * result + month
        result = 31 * result + year
        result = 31 * result + lastPlayTime.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + (lId?.hashCode() ?: 0)
        result = 31 * result + (uId?.hashCode() ?: 0)
        result = 31 * result + (pName?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + lastModificationTime.hashCode()
        return result
    }

}
