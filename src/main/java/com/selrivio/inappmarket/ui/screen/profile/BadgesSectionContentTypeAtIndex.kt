package com.selrivio.inappmarket.ui.screen.profile

/** Maps an item index to the content type of the item at that index. */
class BadgesSectionContentTypeAtIndex(
    private val contentType: (UnlockedBadgeRowUi) -> Any?,
    private val items: List<UnlockedBadgeRowUi>,
) : (Int) -> Any? {
    /**
     * A null result groups that row with other rows that have no type.
     */
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
