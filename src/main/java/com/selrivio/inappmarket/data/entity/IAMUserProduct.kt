package com.selrivio.inappmarket.data.entity

import androidx.annotation.DrawableRes
import com.selrivio.inappmarket.utils.IAMUIUtils

/**
 * A store product as this user sees it: the client item's title and image, whether it is owned,
 * and whether it can be earned by watching ads instead (watchAdCount more ads; watchAdProgress
 * reads "earned/needed").
 */
data class IAMUserProduct(
    val product: IAMProduct,
    val productId: String,
    val productTitle: String,
    @DrawableRes val productImage: Int,
    val productType: IAMProductType,
    val isPurchased: Boolean,
    val isWatchAdCurrencyAvailable: Boolean,
    val watchAdCount: Int,
    val watchAdProgress: String,
    val formattedPrice: String?,
) {
    /** The price in gems, grouped as the store shows numbers (e.g. "1,200"). */
    val gemsFormattedPrice: String
        get() = IAMUIUtils.getFormattedNumber(product.price)

    /** The number of ads still to watch for this product, formatted the same way. */
    val watchAdFormattedPrice: String
        get() = IAMUIUtils.getFormattedNumber(watchAdCount.toLong())
}
