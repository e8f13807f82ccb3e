/*
 * Immutable display data for one unlocked badge row: drawable icon, title, count with its text
 * size, and a string key.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.annotation.DrawableRes

data class UnlockedBadgeRowUi(
    val badgeId: Int,
    @DrawableRes val iconRes: Int,
    val splitTitle: String,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: CountTextSize,
    val lazyKey: String,
)
