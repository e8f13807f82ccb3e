/*
 * Holds one leaderboard tab's content: still loading, or loaded with the player's score and rank
 * text, optional podium places and remaining rows.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

sealed class LeaderBoardTabState {
    data object Loading : LeaderBoardTabState()

    data class Loaded(
        val scoreHeadingKey: ScoreHeadingLabel,
        val scoreText: String,
        val rankText: String,
        val firstPlace: PodiumPlayerUi?,
        val secondPlace: PodiumPlayerUi?,
        val thirdPlace: PodiumPlayerUi?,
        val otherLeaders: List<LeaderBoardRowUi>
    ) : LeaderBoardTabState()
}
