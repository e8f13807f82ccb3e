/*
 * Maps an index to a key built from both the index and its card, so equal cards at different
 * positions may get different keys.
 */
package com.selrivio.inappmarket.ui.screen.friends

private class SocialPortraitItemKey(
    private val key: (Int, SocialPlayerCard) -> Any,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val card = items[index]
        return key(index, card)
    }
}
