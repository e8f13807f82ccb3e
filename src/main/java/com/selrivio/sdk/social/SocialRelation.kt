/*
 * Immutable model of one social relation keyed by uid, with conversions to and from PlayerInfo.
 * The DAO stores it as one table row per uid and reads it back, and the repository turns stored
 * rows into PlayerInfo through playerInfo().
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

data class SocialRelation(
    val uid: String,
    val st: Int,
    val isp: Boolean = false,
    val lmt: Long = 0L,
    val pn: String? = null,
    val pi: String? = null,
    val ai: String? = null,
    val cc: String? = null,
    val ib: Boolean = false,
    val fc: Int = 0,
    val fgc: Int = 0
) {
    /**
     * Keeps uid and st and resets every other field to its constructor default, so the result
     * carries no profile and no pending flag.
     */
    fun withoutProfile(): SocialRelation {
        return copy(
            isp = false,
            lmt = 0L,
            pn = null,
            pi = null,
            ai = null,
            cc = null,
            ib = false,
            fc = 0,
            fgc = 0
        )
    }

    /**
     * A null pn becomes an empty player name; the other nullable fields are passed through as they
     * are.
     */
    fun playerInfo(): PlayerInfo {
        return PlayerInfo.Builder()
            .uid(uid)
            .playerName(pn.orEmpty())
            .imgUri(pi)
            .avatarId(ai)
            .cCode(cc)
            .isBuddy(ib)
            .fc(fc)
            .fgc(fgc)
            .build()
    }

    companion object {
        fun fromPlayerInfo(
            playerInfo: PlayerInfo,
            status: Int,
            isSyncPending: Boolean = false,
            lmt: Long = 0L
        ): SocialRelation {
            return SocialRelation(
                uid = playerInfo.uid,
                st = status,
                isp = isSyncPending,
                lmt = lmt,
                pn = playerInfo.playerName,
                pi = playerInfo.imgUri,
                ai = playerInfo.avatarId,
                cc = playerInfo.cCode,
                ib = playerInfo.isBuddy,
                fc = playerInfo.fc,
                fgc = playerInfo.fgc
            )
        }
    }
}
