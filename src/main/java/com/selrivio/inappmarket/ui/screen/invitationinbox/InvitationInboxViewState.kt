/*
 * Screen states for the invitation inbox, from the initial load through the loaded list to the
 * missing-user and failure outcomes.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import com.selrivio.sdk.entity.PlayerInfo

sealed class InvitationInboxViewState {
    data object Loading : InvitationInboxViewState()
    data class LoadingWithHeader(
        val playerName: String,
        val playerInfo: PlayerInfo
    ) : InvitationInboxViewState()

    /**
     * The player fields repeat those of LoadingWithHeader, so the header stays shown once rows
     * arrive.
     */
    data class Loaded(
        val playerName: String,
        val playerInfo: PlayerInfo,
        val invitations: List<InvitationRowUi>,
        val emptyState: EmptyState
    ) : InvitationInboxViewState()

    data object UserMissing : InvitationInboxViewState()
    data object Failed : InvitationInboxViewState()
}
