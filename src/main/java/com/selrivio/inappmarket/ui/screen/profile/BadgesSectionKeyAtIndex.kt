package com.selrivio.inappmarket.ui.screen.profile

/** Maps an item index to the key of the item at that index. */
class BadgesSectionKeyAtIndex(
    private val key: (UnlockedBadgeRowUi) -> Any,
    private val items: List<UnlockedBadgeRowUi>,
) : (Int) -> Any {
    /**
     * An index outside items throws; key is applied to that row only.
     */
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
