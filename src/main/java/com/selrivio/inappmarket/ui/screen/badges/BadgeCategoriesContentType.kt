package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy list index of the category strip to the content type of its category. */
class BadgeCategoriesContentType(
    private val contentType: (BadgeCategoryRowUi) -> Any?,
    private val items: List<BadgeCategoryRowUi>,
) : (Int) -> Any? {
    /**
     * A null type is allowed; items with equal types let Compose reuse compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
