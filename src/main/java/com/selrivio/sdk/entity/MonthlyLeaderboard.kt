/*
 * Accumulates one month's totals for a leaderboard row: consume folds a pending game into a
 * counter and the score, and equality and hashing use only the nullable lId.
 */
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
     * Wins and any result other than LOSE add the score, losses only count; unlike the lifetime
     * row, no sync id or time field is updated here.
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

    override fun equals(other: Any?): Boolean {
        if (other !== this) {
            // Two rows whose lId is null compare equal and both hash to 0, so they collapse into
            // one entry in hash-based sets.
            return other is MonthlyLeaderboard && this.lId == other.lId
        } else {
            return true
        }
    }

    override fun hashCode(): Int {
        return lId?.hashCode() ?: 0
    }

}
