/*
 * Carries display fields for one purchased-product row, plus an analytics type id.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class PurchasedProductRowUi(
    val productId: String,
    val iconRes: Int,
    val splitTitle: String,
    val productTypeAnalyticsId: String,
    val lazyKey: String,
)
