package com.selrivio.badges.model

/**
 * Data class for sending a batch of badge updates to the remote server.
 */
data class BadgesSyncRequest(
    val userId: String,
    val badges: List<RemoteBadge>,
    val lastModificationTime: Long
)
