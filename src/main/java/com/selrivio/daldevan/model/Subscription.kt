/*
 * Bundles one subscription purchase's read-only fields, with no logic.
 */
package com.selrivio.daldevan.model

/**
 * Not a data class, so instances compare by identity, not field values.
 */
class Subscription(
    val skuId: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val isAcknowledged: Boolean,
    val autoRenewing: Boolean,
)
