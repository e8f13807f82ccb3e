package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy list index of the badge list to the key of its badge. */
class BadgeListContentKey(
    private val key: (BadgeRowUi) -> Any,
    private val items: List<BadgeRowUi>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; Compose rejects duplicate keys within one list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
