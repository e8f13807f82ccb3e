/*
 * Holds three no-argument callbacks, one each for the WhatsApp, Facebook and more share options.
 */
package com.selrivio.badges.view

data class BadgeShareClickHandlers(
    val onWhatsApp: () -> Unit,
    val onFacebook: () -> Unit,
    val onMore: () -> Unit
)
