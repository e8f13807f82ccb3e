package com.selrivio.inappmarket.ui.screen.pastleague

import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.PlayerInfo

/**
 * UI model for a single leaderboard row: the SDK [row] and [playerInfo] (either may be `null`),
 * the player's [uid] and display data, score, rank and reward state.
 */
data class LeaderRowUi(
    val row: LeaderBoardRow?,
    val playerInfo: PlayerInfo?,
    val uid: String,
    val lazyKey: String,
    val playerName: String,
    val countryCode: String?,
    val isOwnRow: Boolean,
    val scoreAmount: Long,
    val rank: Long?,
    val rewardQuantity: Long?,
    val hasRewardsConfigured: Boolean,
    val hasReward: Boolean,
)
