package com.selrivio.inappmarket.ui.screen.league

/**
 * One reward slot in the reward strip, carrying only the reward quantity.
 */
data class LeagueRewardSlotUi(
    val quantity: Long,
)
