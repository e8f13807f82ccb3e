package com.selrivio.inappmarket.data.entity

/**
 * Answer of the getProducts call (JSON).
 */
class IAMProductSyncResponse(
    private val isSuccess: Boolean,
    val productList: List<IAMProduct>,
) {
    fun isSuccess(): Boolean = isSuccess
}
