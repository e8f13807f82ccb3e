/*
 * Maps a list position to a content type by applying the supplied function to the row at that
 * position.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

class LeagueScreenItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<LeaderRowUi>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
