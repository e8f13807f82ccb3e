/*
 * Maps a list position to an item key by applying the key function to that row; keys should stay
 * unique.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

class LeagueScreenItemsKey(
    private val key: (item: LeaderRowUi) -> Any,
    private val items: List<LeaderRowUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
