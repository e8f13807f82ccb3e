package com.selrivio.inappmarket.ui.screen.profile

/** Default content type: none for every item. */
object PurchasedProductsSectionNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every purchased product row the same shared content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
