package com.selrivio.sdk.entity

/**
 * The leaderboards a game can show. The id keys the sync maps sent to the server, the cache keys
 * and the leaderboard route, and is the code used in the remote "leaderboard_tabs" list.
 */
enum class LeaderboardType(private val id: Int) {
    LIFETIME_LEADERBOARD(1),
    WEEKLY_LEADERBOARD(2),
    MONTHLY_LEADERBOARD(3),
    ELO_LEADERBOARD(4);

    fun id(): Int = id

    companion object {
        /**
         * Throws IllegalArgumentException for an id that no leaderboard type carries.
         */
        @JvmStatic
        fun valueOf(id: Int): LeaderboardType {
            return entries.firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("No LeaderboardType with id $id")
        }
    }
}
