/*
 * Holds the loading state of one tab: Idle, Loading and Empty carry no data, while Loaded holds
 * rows and paging flags that default to false.
 */
package com.selrivio.inappmarket.ui.screen.friends

sealed class SocialTabState<out T> {
    data object Idle : SocialTabState<Nothing>()

    data object Loading : SocialTabState<Nothing>()

    data class Loaded<T>(
        val rows: List<T>,
        val isLoadingMore: Boolean = false,
        val hasMore: Boolean = false,
    ) : SocialTabState<T>()

    data object Empty : SocialTabState<Nothing>()
}
