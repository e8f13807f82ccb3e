/*
 * Maps a list index to the content type of the card at that index; an out-of-range index throws.
 */
package com.selrivio.inappmarket.ui.screen.friends

private class SocialCardListContentTypeProvider(
    private val contentType: (SocialPlayerCard) -> Any?,
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val card = items[index]
        return contentType(card)
    }
}
