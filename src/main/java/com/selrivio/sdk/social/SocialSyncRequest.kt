package com.selrivio.sdk.social

/**
 * Serialized by Gson as the JSON argument to "syncSocial".
 */
data class SocialSyncRequest(
    val userId: String,
    val followingLmt: Long,
    val pendingFollowing: List<SocialRelation>
)
