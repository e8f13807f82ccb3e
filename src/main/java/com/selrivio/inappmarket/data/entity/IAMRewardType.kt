package com.selrivio.inappmarket.data.entity

/**
 * What a REWARDS product is given for. UNKNOWN_REWARD (id 0, the column's default) marks every
 * product that is not a reward.
 */
enum class IAMRewardType(private val id: Int) {
    UNKNOWN_REWARD(0),
    DAILY_REWARD(1),
    DAILY_WATCH_AD_2X_REWARD(2),
    LOGIN_REWARD(3),
    WEEKLY_LEAGUE_REWARD(4),
    MONTHLY_LEAGUE_REWARD(5);

    fun id(): Int = id

    companion object {
        fun valueOf(id: Int): IAMRewardType = entries.firstOrNull { it.id == id } ?: UNKNOWN_REWARD
    }
}
