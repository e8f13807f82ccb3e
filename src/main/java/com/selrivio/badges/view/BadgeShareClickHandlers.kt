package com.selrivio.badges.view

import callback.BypassCheck

/**
 * One callback per share target; all three must be supplied.
 */
data class BadgeShareClickHandlers(
    val onWhatsApp: BypassCheck,
    val onFacebook: BypassCheck,
    val onMore: BypassCheck
)
