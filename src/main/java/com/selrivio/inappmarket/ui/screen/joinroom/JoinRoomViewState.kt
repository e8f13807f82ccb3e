/*
 * Models the join-room screen as a closed set of states: loading, failure, a matched pair of
 * players being joined, and finally game start.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

internal sealed class JoinRoomViewState {
    data object Loading : JoinRoomViewState()
    data object Failed : JoinRoomViewState()

    /**
     * Carries both players' info and display names side by side, plus the chosen game variant as
     * an integer.
     */
    data class Joining(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val opponentPlayerInfo: PlayerInfo,
        val opponentPlayerName: String,
        val gameVariant: Int,
    ) : JoinRoomViewState()

    data class StartGame(val room: MatchRoom) : JoinRoomViewState()
}
