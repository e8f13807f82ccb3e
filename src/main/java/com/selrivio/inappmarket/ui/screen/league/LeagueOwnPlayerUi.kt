package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

/**
 * The signed-in player's own row for one league tab, built on [LeaderRowUi] for avatar / name / stars.
 *
 * @property flagEmoji flag for the own player's country.
 * @property nextRewardQuantity the player's next not-yet-reached reward, or null when there is none.
 */
data class LeagueOwnPlayerUi(
    val base: LeaderRowUi,
    val flagEmoji: String,
    val nextRewardQuantity: Long?,
    val hasNextReward: Boolean,
)
