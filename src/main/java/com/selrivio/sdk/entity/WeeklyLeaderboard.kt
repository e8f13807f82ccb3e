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
     * A WIN adds one win plus the entry's score, so score 100 with 10 becomes 110. A LOSE adds one
     * loss and leaves score unchanged.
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
        // Two entries are equal whenever their lId matches, whatever their other fields hold.
        return lId == (other as WeeklyLeaderboard).lId
    }

    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + wCnt
        result = 31 * result + lCnt
        result = 31 * result + dCnt
        result = 31 * result + weekNum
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
