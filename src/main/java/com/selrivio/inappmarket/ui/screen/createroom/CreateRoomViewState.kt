/*
 * Defines the screen states for creating a match room, each carrying only the data needed for its
 * stage, from loading and failures through inviting and waiting to starting the game.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

/**
 * Being sealed, a when over these states can be exhaustive, so adding a subclass forces every such
 * when to handle it.
 */
sealed class CreateRoomViewState {

    data object Loading : CreateRoomViewState()

    data object Failed : CreateRoomViewState()

    data object UserMissing : CreateRoomViewState()

    data class FailedWithToast(val toast: FailedToast) : CreateRoomViewState()

    data class InvitingOpponent(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String?,
        val gameVariantIcon: Int,
        val opponentPlayerInfo: PlayerInfo,
        val opponentPrimaryName: String,
        /** Optional secondary line shown under the opponent's primary name. */
        val opponentSecondaryName: String?,
        val isRematch: Boolean,
        val gameVariant: Int,
    ) : CreateRoomViewState()

    /**
     * Unlike InvitingOpponent, the opponent here is described by label and status kinds and an
     * optional avatar URL, not a PlayerInfo.
     */
    data class WaitingForOpponent(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String?,
        val gameVariantIcon: Int,
        val opponentLabel: OpponentLabelKind,
        val opponentStatusKind: WaitingStatusKind,
        val matchedAvatarUrl: String?,
        val shareCard: WaitingShareCardState,
        val gameVariant: Int,
    ) : CreateRoomViewState()

    data class AwaitingFirstTurn(
        val opponentPlayerInfo: PlayerInfo,
        val selfPlayerInfo: PlayerInfo,
    ) : CreateRoomViewState()

    /**
     * Pairs the room to start with a delay in milliseconds.
     */
    data class StartGame(
        val room: MatchRoom,
        val delayMs: Long,
    ) : CreateRoomViewState()
}
