/*
 * Holds one player's leaderboard header, with score and rank already formatted as text.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.PlayerInfo

data class LeaderBoardHeaderUi(
    val playerName: String,
    val playerInfo: PlayerInfo,
    val scoreText: String,
    val rankText: String,
)
