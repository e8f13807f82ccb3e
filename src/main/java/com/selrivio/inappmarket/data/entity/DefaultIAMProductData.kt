package com.selrivio.inappmarket.data.entity

/**
 * The product catalogue shipped with the app (stored encrypted), so the store has products before
 * the first down-sync.
 */
class DefaultIAMProductData {
    private val productList: ArrayList<IAMProduct> = arrayListOf()

    fun addDefaultProduct(products: List<IAMProduct>) {
        productList.addAll(products)
    }

    fun buildIamProductList(): List<IAMProduct> = productList.toList()
}
