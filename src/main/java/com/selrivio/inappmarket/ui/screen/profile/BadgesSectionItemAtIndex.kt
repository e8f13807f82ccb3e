/*
 * Renders the badge row at a given list index as an UnlockedBadgeCard, drawing every card in the
 * same primary text color.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class BadgesSectionItemAtIndex(
    private val items: List<UnlockedBadgeRowUi>,
    private val primaryTextColor: Color,
) {
    /**
     * Reads items[index] directly, so an index outside the list throws instead of rendering
     * nothing.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = items[index].let { ui ->
        UnlockedBadgeCard(ui, primaryTextColor)
    }
}
