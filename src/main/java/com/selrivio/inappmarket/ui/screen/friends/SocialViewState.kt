/*
 * Models the social screen's state as loading, missing user, a loaded view with the selected tab
 * and buddy and following counts, or a search carrying its query, results and an optional profile
 * popup.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.selrivio.sdk.entity.PlayerInfo

sealed class SocialViewState {
    data object Loading : SocialViewState()
    data object UserMissing : SocialViewState()
    data class Loaded(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val selectedTab: SocialTab,
        val buddiesCount: Int,
        val followingCount: Int
    ) : SocialViewState()
    /**
     * Search state starts with no variant title and no popup.
     */
    data class Searching(
        val query: String,
        val results: SearchResultsState,
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String? = null,
        val gameVariantIcon: Int = 0,
        val profilePopupPlayer: PlayerInfo? = null,
        val profilePopupActionVersion: Int = 0
    ) : SocialViewState()
}
