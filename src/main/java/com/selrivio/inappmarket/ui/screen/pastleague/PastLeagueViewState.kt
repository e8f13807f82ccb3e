/*
 * Describes the past-league screen as either loading or ready; Ready holds the league, period,
 * leaderboard rows, the own player's row and the previous/next navigation flags, including a lock
 * flag.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import com.selrivio.inappmarket.data.entity.LeagueType

sealed class PastLeagueViewState {
    data object Loading : PastLeagueViewState()
    data class Ready(
        val leagueType: LeagueType,
        val periodLabel: PeriodLabel,
        val rows: List<LeaderRowUi>,
        val ownPlayer: LeaderRowUi,
        val canGoPrevious: Boolean,
        val canGoNext: Boolean,
        val navLocked: Boolean,
    ) : PastLeagueViewState()
}
