/*
 * Describes the league screen as either a loading placeholder or a ready state with the
 * leaderboard rows, the player's own entry and a reward strip.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

sealed class LeagueViewState {

    data object Loading : LeagueViewState()

    data class Ready(
        val leagueType: LeagueType,
        val rows: List<LeaderRowUi>,
        val ownPlayer: LeagueOwnPlayerUi,
        val rewardStrip: List<LeagueRewardSlotUi?>,
        val hasPastLeagues: Boolean,
    ) : LeagueViewState()
}
