package com.selrivio.sdk.social

/**
 * nextCursorUid and followers may be null; either one ends paging or yields no rows in the
 * manager.
 */
internal data class SocialFollowersPageResponse(
    val isSuccess: Boolean,
    val errorMessage: String?,
    val pageSize: Int,
    val nextLmt: Long,
    val nextCursorUid: String?,
    val followers: List<SocialRelation>?,
    /** Current follower count of the signed-in user. */
    val ufc: Int = 0,
    /** Current following count of the signed-in user. */
    val ufgc: Int = 0,
    /** Whether [ufc] and [ufgc] should be applied to the local user. */
    val upFc: Boolean = false
)
