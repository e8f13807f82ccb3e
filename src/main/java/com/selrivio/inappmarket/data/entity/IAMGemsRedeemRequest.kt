package com.selrivio.inappmarket.data.entity

import java.util.UUID

/**
 * One redeem of gems for a product. Each request gets its own id, so results of a replaced
 * request can be told apart.
 */
class IAMGemsRedeemRequest(val product: IAMProduct, val source: String) {
    val requestId: String = UUID.randomUUID().toString()
}
