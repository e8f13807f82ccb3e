package com.selrivio.badges.model

import com.selrivio.SelriVioSDK

/**
 * Represents a user's individual badge.
 *
 * @property badgeId The unique identifier for the badge (corresponds to `Badge.id()`).
 * @property badgeTypeId The type identifier for the badge.
 * @property badgeKey A key for the badge; the part after '_' holds the game variant.
 * @property badgeState The current state of the badge (e.g., locked, unlocked, in progress).
 * @property steps The number of steps the user has completed toward the badge.
 * @property achSyncPending Indicates whether the achievement is pending synchronization with external services.
 * @property upSyncPending Indicates whether the badge data is pending synchronization with the remote server.
 * @property unlockTime The timestamp indicating when the badge was unlocked by the user.
 * @property lastModificationTime The timestamp of the last local modification to this badge.
 */
data class UserBadge(
    val badgeId: Int,
    val badgeTypeId: Int,
    val badgeKey: String,
    var badgeState: Int,
    val steps: Int,
    var achSyncPending: Boolean,
    val upSyncPending: Boolean,
    val unlockTime: Long,
    val lastModificationTime: Long,
) {
    /**
     * Helper function to get the Badge object from Badge ID.
     */
    fun badge(): Badge = if (badgeType() == BadgeType.LEADERBOARD) {
        // badgeType() throws on an unknown badgeTypeId, so this call does too. Leaderboard badges
        // resolve locally, and other types go through the client callback.
        LeaderboardBadgeImpl.valueOf(badgeId)
    } else {
        SelriVioSDK.getInstance().clientCallback.badgeById(badgeId)!!
    }

    /**
     * Helper function to get the BadgeType from the Badge Type ID.
     */
    fun badgeType(): BadgeType = BadgeType.valueOf(badgeTypeId)!!

    /**
     * Reads the integer after the first '_', e.g. "x_3" gives 3. Falls back to the client's
     * default variant when there is no '_', when '_' is last, or when the suffix is not an
     * integer, as in "x_3_1".
     */
    fun badgeGameVariant(): Int {
        val indexOfChar = badgeKey.indexOf('_')
        if (indexOfChar == -1 || indexOfChar == (badgeKey.length - 1)) {
            return SelriVioSDK.getInstance().client.defaultGameVariant()
        }
        return try {
            badgeKey.substring(indexOfChar + 1).toInt()
        } catch (nfe: java.lang.NumberFormatException) {
            SelriVioSDK.getInstance().client.defaultGameVariant()
        }
    }

    /**
     * States: 1 means in progress, 2 means unlocked, and 3 means unlocked and revealed, so
     * isRevealed implies isUnlocked.
     */
    fun isInProgress(): Boolean = badgeState == 1

    /**
     * Utility functions to check if a badge is unlocked or revealed
     */
    fun isUnlocked(): Boolean = badgeState == 2 || badgeState == 3

    fun isRevealed(): Boolean = badgeState == 3

    companion object {
        // The badgeState values described above; 0 is a badge with no progress yet.
        const val NOT_UNLOCKED_NO_DATA = 0
        const val IN_PROGRESS = 1
        const val UNLOCKED = 2
        const val REVEALED = 3
    }
}
