/*
 * Lets a lazy grid draw an unlocked badge card from an index, passing each row with the fixed
 * color, assets and tap callback to UnlockedBadgeCard.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Draws the unlocked badge card at a lazy grid index. */
internal class UnlockedBadgeItemContent(
    private val items: List<UnlockedBadgeRowUi>,
    private val primaryTextColor: Color,
    private val assets: BadgeListAssets,
    private val onBadgeTap: (Int, String, BadgeTapSource) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // An index past the end of items throws.
        val badge = items[index]
        UnlockedBadgeCard(badge, primaryTextColor, assets, onBadgeTap)
    }
}
