/*
 * Closed set of failure notices, where only the old-app case carries the opponent name.
 */
package com.selrivio.inappmarket.ui.screen.createroom

sealed class FailedToast {
    data object InvitationExpired : FailedToast()
    data object InvitationDeclined : FailedToast()
    data class OpponentOldApp(val opponentName: String) : FailedToast()
}
