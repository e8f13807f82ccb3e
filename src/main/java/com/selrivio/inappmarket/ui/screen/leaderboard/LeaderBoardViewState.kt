/*
 * Models the leaderboard screen as exactly one of three states: Loading, UserMissing, or Ready,
 * the only one that carries the header, tabs and tab state.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.LeaderboardType

sealed class LeaderBoardViewState {
    data object Loading : LeaderBoardViewState()
    data object UserMissing : LeaderBoardViewState()
    data class Ready(
        val header: LeaderBoardHeaderUi,
        val tabs: List<LeaderboardType>,
        val selectedTabIndex: Int,
        val tabState: LeaderBoardTabState,
    ) : LeaderBoardViewState()
}
