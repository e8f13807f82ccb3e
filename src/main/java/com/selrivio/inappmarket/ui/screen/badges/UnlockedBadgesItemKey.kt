package com.selrivio.inappmarket.ui.screen.badges

/** Maps a lazy grid index of the unlocked badges to the key of its badge. */
class UnlockedBadgesItemKey(
    private val key: (UnlockedBadgeRowUi) -> Any,
    private val items: List<UnlockedBadgeRowUi>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; Compose rejects duplicate keys within one grid.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
