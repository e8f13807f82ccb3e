package com.selrivio.inappmarket.ui.screen.playerprofile

/**
 * Reordering entries changes their ordinals and compareTo results.
 */
internal enum class PlayerProfileBadgeCountSize {
    SMALL,
    MEDIUM,
    LARGE,
}
