/*
 * Renders one past-league leaderboard entry for an index-based lazy list. It looks up the item at
 * the given index, treats it as a LeaderRowUi, and draws it as a padded PastLeagueRow whose taps
 * go to onPlayerTap.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrivio.inappmarket.ui.theme.SelriVioDimension
import com.selrivio.sdk.entity.LeaderBoardRow

internal class PastLeagueItemContent(
    private val items: List<Any?>,
    private val dim: SelriVioDimension,
    private val assets: LeagueAssets,
    private val onPlayerTap: (LeaderBoardRow) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every element of items must be a LeaderRowUi, and index must be in range; any other
        // value, or null, makes this cast throw.
        val ui = items[index] as LeaderRowUi
        Box(
            modifier = Modifier.padding(horizontal = dim.padding_8)
        ) {
            PastLeagueRow(
                ui = ui,
                assets = assets,
                onClick = onPlayerTap
            )
        }
    }
}
