/*
 * Search results are idle, loading, loaded with player rows, or a separate empty state.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.selrivio.sdk.entity.PlayerInfo

sealed class SearchResultsState {
    data object Idle : SearchResultsState()
    data object Loading : SearchResultsState()
    data class Loaded(val rows: List<PlayerInfo>) : SearchResultsState()
    data object Empty : SearchResultsState()
}
