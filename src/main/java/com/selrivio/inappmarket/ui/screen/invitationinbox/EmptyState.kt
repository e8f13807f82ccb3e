/*
 * Sealed set of inbox empty-state cases; RematchWaiting carries the opponent's name.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

sealed class EmptyState {
    data object None : EmptyState()
    data object NoInvitations : EmptyState()
    data class RematchWaiting(val opponentName: String) : EmptyState()
}
