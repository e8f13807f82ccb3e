/*
 * Renders the purchased-product row at a given list index as a PurchasedProductCard, passing every
 * card the same text color and tap callback.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class PurchasedProductsSectionItemAtIndex(
    private val items: List<PurchasedProductRowUi>,
    private val primaryTextColor: Color,
    private val onProductTap: (Any?, Any?) -> Unit,
) {
    /**
     * Reads items[index] directly, so callers must pass an index below items.size or the lookup
     * throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = items[index].let { ui ->
        PurchasedProductCard(ui, primaryTextColor, onProductTap)
    }
}
