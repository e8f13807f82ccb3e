/*
 * Returns tab_card for every index; reading items[index] first makes an out-of-range index throw.
 */
package com.selrivio.inappmarket.ui.screen.friends

private class SocialPortraitItemContentType(
    private val items: List<SocialPlayerCard>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return "tab_card"
    }
}
