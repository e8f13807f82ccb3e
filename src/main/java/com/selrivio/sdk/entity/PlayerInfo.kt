/*
 * Holds one player's record in a shape that Firebase Realtime Database can read and write through
 * the empty constructor and the mutable properties. Code can also fill a Builder and call build,
 * whose constructor copies every builder field onto a fresh instance. The record can then be
 * projected into a PlayerProfile or a RecentPlayerInfo. Identity rests on uid alone in both equals
 * and hashCode. Badges skip the default property mapping and go through a getter/setter pair under
 * "badges" that accepts either a list or an index-keyed map.
 */
package com.selrivio.sdk.entity

import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName
import java.util.Calendar

/**
 * The empty primary constructor lets the database mapper create an instance and then set
 * properties; the Builder constructor delegates to it before overwriting fields.
 */
class PlayerInfo() {
    /**
     * uid is the only field that equals and hashCode read, so two records with the same uid are
     * equal even if every other field differs.
     */
    var uid: String = ""
    var fbId: String? = null
    var fbName: String? = null
    var fbImgUrl: String? = null
    var playerName: String= ""
    var userName: String? = null
    var imgUri: String? = null
    var avatarId: String? = null
    var cCode: String? = null
    var score: Long = 0
    var fcmToken: String? = null
    var sdkVersion: Int = 0
    var playerType = 0

    /**
     * The Builder names these dCnt, lCnt and wCnt; the secondary constructor maps them onto
     * drawCount, lostCount and winCount.
     */
    var drawCount = 0
    var lostCount = 0
    var winCount = 0

    var elo: Long = 0
    var gElo: Long = 0

    var lRank: Long = 0
    var bMRank: Long = 0
    var bWRank: Long = 0

    // Stored under "badges" through getBadgesForDb/setBadgesForDb instead
    @get:Exclude
    @set:Exclude
    var badges: List<Int>? = null

    var isBuddy = false

    var fc: Int = 0
    var fgc: Int = 0

    /**
     * Each setter assigns one field and returns the same builder, so calls can be chained in any
     * order; fields never set keep the defaults declared below.
     */
    class Builder {
        internal var uid = ""
        internal var fbId: String? = null
        internal var fbName: String? = null
        internal var fbImgUrl: String? = null
        internal var playerName = ""
        internal var userName: String? = null
        internal var imgUri: String? = null
        internal var avatarId: String? = null
        internal var cCode: String? = null
        internal var score: Long = 0
        internal var fcmToken: String? = null
        internal var sdkVersion = 0
        internal var playerType = 0
        /**
         * These are copied into drawCount, lostCount and winCount, in that order.
         */
        internal var dCnt = 0
        internal var lCnt = 0
        internal var wCnt = 0
        internal var elo: Long = 0
        internal var gElo: Long = 0
        internal var lRank: Long = 0
        internal var bMRank: Long = 0
        internal var bWRank: Long = 0
        internal var badges: List<Int>? = null
        internal var isBuddy: Boolean = false
        internal var fc: Int = 0
        internal var fgc: Int = 0

        fun uid(uid: String): Builder {
            this.uid = uid
            return this
        }

        fun fbId(fbId: String?): Builder {
            this.fbId = fbId
            return this
        }

        fun fbName(fbName: String?): Builder {
            this.fbName = fbName
            return this
        }

        fun fbImgUrl(fbImgUrl: String?): Builder {
            this.fbImgUrl = fbImgUrl
            return this
        }

        fun playerName(playerName: String): Builder {
            this.playerName = playerName
            return this
        }

        fun userName(userName: String?): Builder {
            this.userName = userName
            return this
        }

        fun imgUri(imgUri: String?): Builder {
            this.imgUri = imgUri
            return this
        }

        fun avatarId(avatarId: String?): Builder {
            this.avatarId = avatarId
            return this
        }

        fun cCode(cCode: String?): Builder {
            this.cCode = cCode
            return this
        }

        fun score(score: Long): Builder {
            this.score = score
            return this
        }

        fun fcmToken(fcmToken: String?): Builder {
            this.fcmToken = fcmToken
            return this
        }

        fun sdkVersion(sdkVersion: Int): Builder {
            this.sdkVersion = sdkVersion
            return this
        }

        fun playerType(playerType: Int): Builder {
            this.playerType = playerType
            return this
        }

        fun dCnt(dCnt: Int): Builder {
            this.dCnt = dCnt
            return this
        }

        fun lCnt(lCnt: Int): Builder {
            this.lCnt = lCnt
            return this
        }

        fun wCnt(wCnt: Int): Builder {
            this.wCnt = wCnt
            return this
        }

        fun elo(elo: Long): Builder {
            this.elo = elo
            return this
        }

        fun gElo(gElo: Long): Builder {
            this.gElo = gElo
            return this
        }

        fun lRank(lRank: Long): Builder {
            this.lRank = lRank
            return this
        }

        fun bMRank(bMRank: Long): Builder {
            this.bMRank = bMRank
            return this
        }

        fun bWRank(bWRank: Long): Builder {
            this.bWRank = bWRank
            return this
        }

        fun badges(badges: List<Int>?): Builder {
            this.badges = badges
            return this
        }

        fun isBuddy(isBuddy: Boolean): Builder {
            this.isBuddy = isBuddy
            return this
        }

        fun fc(fc: Int): Builder {
            this.fc = fc
            return this
        }

        fun fgc(fgc: Int): Builder {
            this.fgc = fgc
            return this
        }

        /**
         * The new instance takes scalar values as they are now, but the badges list is passed by
         * reference, so it is shared with the builder.
         */
        fun build(): PlayerInfo {
            return PlayerInfo(this)
        }
    }

    /**
     * Calling this() first runs the property initializers; the assignments after it then overwrite
     * every field from the builder.
     */
    constructor(b: Builder) : this() {
        uid = b.uid
        fbId = b.fbId
        fbName = b.fbName
        fbImgUrl = b.fbImgUrl
        playerName = b.playerName
        userName = b.userName
        imgUri = b.imgUri
        avatarId = b.avatarId
        cCode = b.cCode
        score = b.score
        fcmToken = b.fcmToken
        sdkVersion = b.sdkVersion
        playerType = b.playerType
        drawCount = b.dCnt
        lostCount = b.lCnt
        winCount = b.wCnt
        elo = b.elo
        gElo = b.gElo
        lRank = b.lRank
        bMRank = b.bMRank
        bWRank = b.bWRank
        badges = b.badges
        isBuddy = b.isBuddy
        fc = b.fc
        fgc = b.fgc
    }

    /**
     * Arguments are positional and must follow PlayerProfile's parameter order: win, lost, draw
     * for the counts, and lRank into rn. fbId, fbName, fbImgUrl, userName, fcmToken and isBuddy
     * are dropped.
     */
    fun buildPlayerInfoLite(): PlayerProfile {
        return PlayerProfile(
            uid,
            playerName,
            imgUri,
            avatarId, cCode,
            score,
            sdkVersion,
            playerType,
            winCount,
            lostCount,
            drawCount,
            elo,
            gElo,
            lRank,
            bMRank,
            bWRank,
            badges,
            fc,
            fgc
        )
    }

    /**
     * playTime is set to the wall-clock time of this call, not to a stored value. cCode,
     * sdkVersion, the ranks, badges, fc and fgc are not carried over.
     */
    fun buildRecentPlayerInfo(): RecentPlayerInfo {
        return RecentPlayerInfo.Builder().uid(uid)
            .playerName(playerName)
            .imgUri(imgUri)
            .fcmToken(fcmToken)
            .playerType(playerType)
            .avatarId(avatarId)
            .score(score)
            .playTime(Calendar.getInstance().timeInMillis)
            .wCnt(winCount)
            .dCnt(drawCount)
            .lCnt(lostCount)
            .elo(elo)
            .gElo(gElo)
            .build()
    }

    /**
     * For another PlayerInfo, only uid is compared. Anything else, including null, goes to
     * Any.equals, which is reference identity and so returns false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PlayerInfo) {
            uid == other.uid
        } else super.equals(other)
    }

    /**
     * Only uid feeds the returned hash, matching equals, so changing uid while the object sits
     * in a hash-based collection changes its bucket.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }

    /**
     * Writes store the badges list under the "badges" key, which stands in for the excluded
     * property.
     */
    @PropertyName("badges")
    fun getBadgesForDb(): List<Int>? = badges

    // The stored value may come back as a list or as a map keyed by index strings
    @PropertyName("badges")
    fun setBadgesForDb(raw: Any?) {
        // A list keeps only its numeric elements, as Ints. A map is ordered by its keys parsed as
        // integers, with non-numeric keys sorting as 0; for example {"1":7,"0":3} becomes [3,7].
        // Any other shape gives null.
        badges = try {
            when (raw) {
                is List<*> -> raw.mapNotNull { (it as? Number)?.toInt() }
                is Map<*, *> -> raw.entries
                    .sortedBy { (it.key as? String)?.toIntOrNull() ?: 0 }
                    .mapNotNull { (it.value as? Number)?.toInt() }
                else -> null
            }
        } catch (_: Exception) {
            // Any exception during conversion leaves badges null rather than failing the load.
            null
        }
    }
}
