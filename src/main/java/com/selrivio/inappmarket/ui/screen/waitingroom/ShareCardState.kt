/*
 * Models the share card as hidden, or visible with a heading and two click callbacks.
 */
package com.selrivio.inappmarket.ui.screen.waitingroom

sealed class ShareCardState {
    data object Hidden : ShareCardState()
    data class Visible(
        val heading: String,
        val onWhatsAppClick: () -> Unit,
        val onShareClick: () -> Unit,
    ) : ShareCardState()
}
