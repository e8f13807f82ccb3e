/*
 * Pairs one SDK LeaderBoardRow with its display strings and flags marking the viewer's own row and
 * Elo rows.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.LeaderBoardRow

data class LeaderBoardRowUi(
    val row: LeaderBoardRow,
    val playerName: String,
    val isSelf: Boolean,
    val flagEmoji: String,
    val scoreFormatted: String,
    val rankFormatted: String,
    val isEloRow: Boolean,
    val lazyKey: String,
)
