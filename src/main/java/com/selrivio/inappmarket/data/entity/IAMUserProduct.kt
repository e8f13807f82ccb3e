package com.selrivio.inappmarket.data.entity

import androidx.annotation.DrawableRes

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
)
