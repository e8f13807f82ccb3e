package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy grid index of the unlocked badges to the content type of its badge. */
class UnlockedBadgesContentType(
    private val contentType: (UnlockedBadgeRowUi) -> Any?,
    private val items: List<UnlockedBadgeRowUi>,
) : (Int) -> Any? {
    /**
     * A null type is allowed; items with equal types let Compose reuse compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
