/*
 * Three size choices for a badge count's text, ordered SMALL through LARGE.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

enum class PlayerProfileBadgeCountSize {
    SMALL,
    MEDIUM,
    LARGE,
}
