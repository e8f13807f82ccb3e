package com.selrivio.sdk.social

import com.selrivio.sdk.entity.User

/**
 * Parsed by Gson from the string returned by "syncSocial".
 */
data class SocialSyncResponse(
    val isSuccess: Boolean,
    val errorMessage: String?,
    val pageSize: Int,
    val following: List<SocialRelation>?,
    val user: User?
)
