package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy list index of the category strip to the key of its category. */
class BadgeCategoriesItemKey(
    private val key: (BadgeCategoryRowUi) -> Any,
    private val items: List<BadgeCategoryRowUi>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; Compose rejects duplicate keys within one list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
