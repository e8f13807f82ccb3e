/*
 * Holds one badge's display data; countTextSize picks one of three PlayerProfileBadgeCountSize
 * values.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

data class PlayerProfileBadgeUi(
    val badgeId: Int,
    val iconRes: Int,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: PlayerProfileBadgeCountSize,
    val lazyKey: String,
)
