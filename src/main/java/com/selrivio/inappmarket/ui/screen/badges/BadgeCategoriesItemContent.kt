package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.StateFlow

/** Draws the category chip at a lazy list index; a click reports the chip's category key. */
internal class BadgeCategoriesItemContent(
    private val items: List<BadgeCategoryRowUi>,
    private val selectedCategoryKeyFlow: StateFlow<String?>,
    private val assets: BadgeListAssets,
    private val onCategoryClick: (String) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is outside items.
        val category = items[index]
        // The click captures this category, so it always reports the chip's own key.
        BadgeCategoryChip(category, selectedCategoryKeyFlow, assets) {
            onCategoryClick(category.categoryKey)
        }
    }
}
