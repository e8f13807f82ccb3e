package com.selrivio.inappmarket.ui.screen.profile

/** Maps an item index to the content type of the item at that index. */
class PurchasedProductsSectionContentTypeAtIndex(
    private val contentType: (PurchasedProductRowUi) -> Any?,
    private val items: List<PurchasedProductRowUi>,
) : (Int) -> Any? {
    /**
     * A null result groups that row with any other rows that have no type.
     */
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
