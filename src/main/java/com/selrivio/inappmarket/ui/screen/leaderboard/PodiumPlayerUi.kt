/*
 * Bundles a leaderboard row with the display strings and self flag that a podium entry needs.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.LeaderBoardRow

data class PodiumPlayerUi(
    val row: LeaderBoardRow,
    val playerName: String,
    val isSelf: Boolean,
    val flagEmoji: String,
    val scoreFormatted: String,
    val rankLabel: String,
)
