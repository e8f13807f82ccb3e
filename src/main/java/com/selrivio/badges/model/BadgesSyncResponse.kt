package com.selrivio.badges.model

/**
 * Data class representing the response structure from the remote server after a badge sync operation.
 */
data class BadgesSyncResponse(
    val isSuccess: Boolean,
    val errorMessage: String,
    val badgeList: List<RemoteBadge>,
)
