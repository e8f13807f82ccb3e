/*
 * Lets a lazy list draw a badge row from an index alone: list, text color, assets and tap callback
 * are fixed at construction, and each call hands one row with them to BadgeListRow.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Draws the padded badge row at a lazy list index. */
internal class BadgeListItemContent(
    private val items: List<BadgeRowUi>,
    private val primaryTextColor: Color,
    private val assets: BadgeListAssets,
    private val onBadgeTap: (Int, String, BadgeTapSource) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws on an index outside items, so this list must match the count given to the lazy
        // list.
        val badge = items[index]
        val dimension = SelriVioTheme.dimension
        Box(
            modifier = Modifier.padding(
                horizontal = dimension.padding_10,
                vertical = dimension.padding_4,
            ),
        ) {
            BadgeListRow(badge, primaryTextColor, assets, onBadgeTap)
        }
    }
}
