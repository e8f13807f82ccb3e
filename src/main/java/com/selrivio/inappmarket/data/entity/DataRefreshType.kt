package com.selrivio.inappmarket.data.entity

/**
 * What changed the store's data. A billing update alone does not reload an open store view (its
 * own purchase request reports the result); a finished purchase or a transaction sync does.
 */
enum class DataRefreshType(private val reloadStoreView: Boolean) {
    TRANSACTION_SYNC(true),
    POST_PRODUCT_PURCHASE(true),
    BILLING_PURCHASE_UPDATE(false);

    fun reloadStoreView(): Boolean = reloadStoreView
}
