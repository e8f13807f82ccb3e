package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy list index of the unlocked badges to the key of its badge. */
class UnlockedBadgesListItemKey(
    private val key: (UnlockedBadgeRowUi) -> Any,
    private val items: List<UnlockedBadgeRowUi>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; Compose rejects duplicate keys within one list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
