/*
 * The share card is hidden, generating, or sharing a room link with its rematch flag.
 */
package com.selrivio.inappmarket.ui.screen.createroom

sealed class WaitingShareCardState {
    data object Hidden : WaitingShareCardState()
    data object Generating : WaitingShareCardState()
    data class Sharing(val roomId: String, val shareUrl: String, val isRematch: Boolean) : WaitingShareCardState()
}
