/*
 * Holds a compact player profile with short property names. PlayerInfo.buildPlayerInfoLite creates
 * one, and buildPlayerInfo turns it back into a PlayerInfo. matchesMini tells whether a
 * MiniPlayerProfile's identity and display fields still agree with this profile.
 */
package com.selrivio.sdk.entity

class PlayerProfile(
    var uid: String?,
    var pn: String?,
    var pi: String?,
    var ai: String?,
    var cc: String?,
    var sc: Long,
    var sv: Int,
    var pt: Int,
    var wc: Int,
    var lc: Int,
    var dc: Int,
    var elo: Long,
    var gElo: Long,
    var rn: Long,
    var bMRn: Long,
    var bWRn: Long,
    var bg: List<Int>?,
    var fc: Int,
    var fgc: Int
) {
    /**
     * uid and pn must be non-null, because !! throws NullPointerException otherwise. Fields that
     * PlayerProfile does not hold, such as fcmToken, keep the Builder defaults.
     */
    fun buildPlayerInfo(): PlayerInfo {
        return PlayerInfo
            .Builder()
            .uid(uid!!)
            .playerName(pn!!)
            .imgUri(pi)
            .avatarId(ai)
            .cCode(cc)
            .score(sc)
            .sdkVersion(sv)
            .playerType(pt)
            .wCnt(wc)
            .lCnt(lc)
            .dCnt(dc)
            .elo(elo)
            .gElo(gElo)
            .lRank(rn)
            .bMRank(bMRn)
            .bWRank(bWRn)
            .badges(bg)
            .fc(fc)
            .fgc(fgc)
            .build()
    }

    fun matchesMini(mini: MiniPlayerProfile): Boolean {
        if (uid != mini.uid)            return false
        if (pn != mini.pn)              return false
        if (pi != mini.pi)              return false
        if (ai != mini.ai)              return false
        if (cc != mini.cc)              return false
        // The follow counts are compared only when the mini profile reports them. Score, stats and
        // ranks are never compared.
        if (mini.followAvailable) {
            if (fc != mini.fc)          return false
            if (fgc != mini.fgc)        return false
        }
        return true
    }
}
