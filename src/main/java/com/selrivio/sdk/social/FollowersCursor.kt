package com.selrivio.sdk.social

/**
 * Cursor for pagination of followers query.
 *
 * hasMore - true if there are more pages available
 * nextPageIndex - the index of the next page to fetch
 */
data class FollowersCursor(
    val hasMore: Boolean,
    val nextLmt: Long,
    val nextUid: String,
    val nextPageIndex: Int
) {
    companion object {
        /**
         * The starting cursor is page 0 with zero and empty position values. hasMore is false.
         */
        val INITIAL = FollowersCursor(
            hasMore = false,
            nextLmt = 0L,
            nextUid = "",
            nextPageIndex = 0
        )
    }
}
