/*
 * Holds one ranked leaderboard row, with the player's fields under short names and an optional
 * attached profile.
 */
package com.selrivio.sdk.entity

data class LeaderBoardRow (
    val uid: String,
    val rn: Long,
    val pn: String,
    val cc: String,
    val pi: String? = null,
    val ai: String? = null,
    val sc: Long,
    val profile: PlayerProfile? = null
    ) {
        /**
         * Equality and hashing depend on uid alone, so rows with different ranks or scores for the
         * same uid count as equal.
         */
        override fun equals(other: Any?): Boolean {
            return if(other === this) true
            else if(other !is LeaderBoardRow) false
            else this.uid == other.uid
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }

        override fun toString(): String {
            return "LeaderBoardRow(uid=$uid, rn=$rn, pn=$pn, cc=$cc, pi=$pi, ai=$ai, sc=$sc, profile=$profile)"
        }

    /**
     * Copies the row's uid, pn, pi, ai and cc onto the attached profile, changing that object in
     * place, and returns it; with no profile attached it returns null.
     */
    fun populateProfile() : PlayerProfile? {
        profile?.let {
            it.uid = uid
            it.pn = pn
            it.pi = pi
            it.ai = ai
            it.cc = cc
        }
        return profile
    }
}
