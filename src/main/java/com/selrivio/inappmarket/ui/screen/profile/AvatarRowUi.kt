/*
 * Holds one avatar row's display data, purchase state and list key.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class AvatarRowUi(
    val productId: String,
    val productImage: Int,
    val gemsFormattedPrice: String,
    val isPurchased: Boolean,
    val lazyKey: String,
)
