package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

/**
 * Page result for followers pagination.
 *
 * rows - list of PlayerInfo for the page
 * cursor - cursor for the next page
 */
data class FollowersPage(
    val rows: List<PlayerInfo>,
    val cursor: FollowersCursor
) {
    companion object {
        /**
         * Holds no rows and pairs with the INITIAL cursor, whose hasMore is false.
         */
        val EMPTY = FollowersPage(emptyList(), FollowersCursor.INITIAL)
    }
}
