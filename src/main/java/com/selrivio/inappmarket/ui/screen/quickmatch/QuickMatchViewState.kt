package com.selrivio.inappmarket.ui.screen.quickmatch

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

// =============================================================================
// State
// =============================================================================

/**
 * UI state of the quick-match screen.
 */
internal sealed class QuickMatchViewState {

    /**
     * Waiting for the match to be set up. Carries no data.
     */
    data object Loading : QuickMatchViewState()

    /**
     * An opponent has been matched and the connection is in progress.
     * [matchedRoom] is `null` unless given.
     */
    data class Connecting(
        val playerInfo: PlayerInfo,
        val playerName: String,
        val opponentLabel: OpponentLabel,
        val opponentStatus: OpponentStatus,
        val matchedAvatarUrl: String?,
        val matchedRoom: MatchRoom? = null,
    ) : QuickMatchViewState()

    /**
     * The matchmaking flow could not complete; [cause] tells why.
     */
    data class Failed(val cause: FailCause) : QuickMatchViewState()

    /**
     * No signed-in user is available.
     */
    data object UserMissing : QuickMatchViewState()
}
