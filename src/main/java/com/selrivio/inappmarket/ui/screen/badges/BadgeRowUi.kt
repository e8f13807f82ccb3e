package com.selrivio.inappmarket.ui.screen.badges

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

/**
 * Presentation-only row model for the full badge list.
 */
@Stable
data class BadgeRowUi(
    val badgeId: Int,
    @param:DrawableRes val iconRes: Int,
    val title: String,
    val description: String,
    val isUnlocked: Boolean,
    val showCount: Boolean,
    val count: Int,
    val showProgress: Boolean,
    val progressFraction: Float,
    val categoryAnalyticsId: String,
    /** Item key for lazy lists. */
    val lazyKey: String,
)
