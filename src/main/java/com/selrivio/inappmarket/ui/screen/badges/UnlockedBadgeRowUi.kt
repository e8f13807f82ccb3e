/*
 * Display-only row for an unlocked badge, holding its icon, split title, count and count text
 * size.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

/**
 * Data-class equality lets Compose compare rows field by field.
 */
@Stable
data class UnlockedBadgeRowUi(
    val badgeId: Int,
    @param:DrawableRes val iconRes: Int,
    val splitTitle: String,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: CountTextSize,
    val categoryAnalyticsId: String,
    val lazyKey: String,
)
