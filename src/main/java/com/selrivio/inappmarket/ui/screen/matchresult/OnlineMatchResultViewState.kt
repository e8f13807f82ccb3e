/*
 * Screen state: Loading until the first load finishes, then Ready with results, totals and whether
 * draws are shown.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import com.selrivio.sdk.entity.OnlineMatchResult

sealed class OnlineMatchResultViewState {
    data object Loading : OnlineMatchResultViewState()

    data class Ready(
        val results: List<OnlineMatchResult>,
        val stats: MatchStats,
        val showDrawStats: Boolean,
    ) : OnlineMatchResultViewState()
}
