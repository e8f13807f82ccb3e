package com.selrivio.sdk.entity

import android.content.Context
import com.selrivio.inappmarket.R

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

    /** The leaderboard tab's label. */
    fun tabName(context: Context): String = context.getString(
        when (this) {
            LIFETIME_LEADERBOARD -> R.string.leaderboard_lifetime
            WEEKLY_LEADERBOARD -> R.string.leaderboard_weekly
            MONTHLY_LEADERBOARD -> R.string.leaderboard_monthly
            ELO_LEADERBOARD -> R.string.leaderboard_elo
        }
    )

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
