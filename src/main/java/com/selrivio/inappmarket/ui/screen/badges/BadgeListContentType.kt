package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy list index of the badge list to the content type of its badge. */
class BadgeListContentType(
    private val contentType: (BadgeRowUi) -> Any?,
    private val items: List<BadgeRowUi>,
) : (Int) -> Any? {
    /**
     * A null type is allowed; items with equal types let Compose reuse compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
