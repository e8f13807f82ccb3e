/*
 * Maps each league kind to a numeric id, a leaderboard type and a full set of per-league color and
 * drawable resources, so screens can style themselves by asking the current LeagueType instead of
 * branching on it. Each constant overrides every abstract resource accessor: WEEKLY returns the
 * wl_ set and MONTHLY the ml_ set. tabName picks a localized label using a context the caller
 * passes in. A companion map built at class load turns a stored numeric id back into a constant
 * through valueOf.
 */
package com.selrivio.inappmarket.data.entity

import android.content.Context
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.LeaderboardType

/**
 * The id feeds the companion lookup, and leaderboardType ties the league to its leaderboard. Each
 * constant must override all fourteen abstract accessors below.
 */
enum class LeagueType(val id: Int, val leaderboardType: LeaderboardType) {
    WEEKLY(1, LeaderboardType.WEEKLY_LEADERBOARD) {
        override fun color(): Int {
            return R.color.bright_maroon
        }
        override fun backgroundRankCard(): Int {
            return R.drawable.wl_bg_rank_card
        }
        override fun arrowLeft(): Int {
            return R.drawable.wl_arrow_left
        }
        override fun arrowRight(): Int {
            return R.drawable.wl_arrow_right
        }
        override fun background(): Int {
            return R.drawable.wl_bg_gradient
        }
        override fun backgroundPlayer(): Int {
            return R.drawable.wl_player_bg
        }
        override fun badgeTube(): Int {
            return R.drawable.wl_badge_tube
        }
        override fun badgeTubeGradient(): Int {
            return R.drawable.wl_badge_tube_gradient
        }
        override fun timerBackground(): Int {
            return R.drawable.wl_timer_bg
        }
        override fun badgeRevealBackground(): Int {
            return R.drawable.wl_badge_reveal_bg
        }
        override fun goldRewardBackground(): Int {
            return R.drawable.wl_bg_reward_gold
        }
        override fun silverRewardBackground(): Int {
            return R.drawable.wl_bg_reward_silver
        }
        override fun bronzeRewardBackground(): Int {
            return R.drawable.wl_bg_reward_bronze
        }
        override fun rewardsSeparator(): Int {
            return R.drawable.wl_rewards_separator
        }
    },
    MONTHLY(2, LeaderboardType.MONTHLY_LEADERBOARD) {
        override fun color(): Int {
            return R.color.bright_blue
        }
        override fun backgroundRankCard(): Int {
            return R.drawable.ml_bg_rank_card
        }
        override fun arrowLeft(): Int {
            return R.drawable.ml_arrow_left
        }
        override fun arrowRight(): Int {
            return R.drawable.ml_arrow_right
        }
        override fun background(): Int {
            return R.drawable.ml_bg_gradient
        }
        override fun backgroundPlayer(): Int {
            return R.drawable.ml_player_bg
        }
        override fun badgeTube(): Int {
            return R.drawable.ml_badge_tube
        }
        override fun badgeTubeGradient(): Int {
            return R.drawable.ml_badge_tube_gradient
        }
        override fun timerBackground(): Int {
            return R.drawable.ml_timer_bg
        }
        override fun badgeRevealBackground(): Int {
            return R.drawable.ml_badge_reveal_bg
        }
        override fun goldRewardBackground(): Int {
            return R.drawable.ml_bg_reward_gold
        }
        override fun silverRewardBackground(): Int {
            return R.drawable.ml_bg_reward_silver
        }
        override fun bronzeRewardBackground(): Int {
            return R.drawable.ml_bg_reward_bronze
        }
        override fun rewardsSeparator(): Int {
            return R.drawable.ml_rewards_separator
        }
    };

    companion object {
        /**
         * Filled in the companion's init from entries and keyed by id, so ids 1 and 2 must stay
         * distinct or valueOf loses a constant.
         */
        private val types = HashMap<Int, LeagueType>()
        init {
            for (type in entries) {
                types[type.id] = type
            }
        }

        /**
         * An unknown id such as 3 returns null instead of throwing, so callers restoring a saved
         * id must handle the missing case.
         */
        fun valueOf(id: Int): LeagueType?{
            return types[id]
        }
    }

    fun id(): Int {
        return id
    }

    /**
     * The when has no else branch because it covers every constant, so the compiler rejects a new
     * constant until it gets its own label here.
     */
    fun tabName(context: Context): String {
        return when (this) {
            WEEKLY -> context.resources.getString(R.string.leaderboard_weekly)
            MONTHLY -> context.resources.getString(R.string.leaderboard_monthly)
        }
    }

    /**
     * All accessors from here down return resource ids rather than loaded colors or drawables, and
     * they take no context. A color id must be resolved through resources before it can be used as
     * a color value.
     */
    abstract fun color(): Int

    abstract fun arrowLeft(): Int

    abstract fun arrowRight(): Int

    abstract fun backgroundRankCard(): Int

    abstract fun background(): Int

    abstract fun backgroundPlayer(): Int

    abstract fun badgeTube(): Int

    abstract fun badgeTubeGradient(): Int

    abstract fun timerBackground(): Int

    abstract fun badgeRevealBackground(): Int

    abstract fun goldRewardBackground(): Int

    abstract fun silverRewardBackground(): Int

    abstract fun bronzeRewardBackground(): Int

    abstract fun rewardsSeparator(): Int
}
