/*
 * Maps a list index to the key computed from the card at that index; an out-of-range index throws.
 */
package com.selrivio.inappmarket.ui.screen.friends

private class SocialCardListKeyProvider(
    private val key: (SocialPlayerCard) -> Any,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val card = items[index]
        return key(card)
    }
}
