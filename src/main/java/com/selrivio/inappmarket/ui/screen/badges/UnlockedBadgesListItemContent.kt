/*
 * Draws the same card as UnlockedBadgeItemContent but for a lazy list: each index picks one
 * unlocked row, which is passed with the fixed color, assets and tap callback to
 * UnlockedBadgeCard.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Draws the unlocked badge card at a lazy list index. */
internal class UnlockedBadgesListItemContent(
    private val items: List<UnlockedBadgeRowUi>,
    private val primaryTextColor: Color,
    private val assets: BadgeListAssets,
    private val onBadgeTap: (Int, String, BadgeTapSource) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Items must match the lazy list's count, or this throws.
        val badge = items[index]
        UnlockedBadgeCard(badge, primaryTextColor, assets, onBadgeTap)
    }
}
