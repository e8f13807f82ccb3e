package com.selrivio.inappmarket.data.entity

/**
 * A client item that can be sold in the store (a board, a piece set, an avatar). The product id
 * joins it to its IAMProduct; title and image come from the client.
 */
interface IAMInventoryItem {
    fun productId(): String
    fun productTitle(): String
    fun productImage(): Int
}
