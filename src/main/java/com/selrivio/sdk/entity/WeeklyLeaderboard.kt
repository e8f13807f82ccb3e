/*
 * Holds one leaderboard row for a week and year: score, rank and win, loss and draw counts.
 * consume folds a pending result into the row. Equality and hashing depend only on lId.
 */
package com.selrivio.sdk.entity

class WeeklyLeaderboard(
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
    var weekNum: Int,
    var year: Int,
    var lastPlayTime: Long,
    var lastModificationTime: Long
) {
    /**
     * Wins and draws add the entry's score, while a loss only raises lCnt. Any result other than
     * WIN or LOSE counts as a draw. E.g. score 100 plus a draw worth 5 gives 105 and raises dCnt
     * by 1. rank and the timestamps are left unchanged.
     */
    fun consume(pendingScore: LeaderboardUpSyncPendingEntry) {
        if (pendingScore.gameResult() == SDKGameResult.WIN) {
            wCnt++
            score += pendingScore.score.toLong()
        } else if (pendingScore.gameResult() == SDKGameResult.LOSE) {
            lCnt++
        } else {
            dCnt++
            score += pendingScore.score.toLong()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Score, rank and counts are ignored here. Two rows whose lId is null are equal, and both
        // hash to 0.
        return other is WeeklyLeaderboard && lId == other.lId
    }

    override fun hashCode(): Int {
        return lId?.hashCode() ?: 0
    }
}
