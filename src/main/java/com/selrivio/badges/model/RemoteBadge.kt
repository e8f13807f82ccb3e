package com.selrivio.badges.model

/**
 * Data class representing a badge's state for remote synchronization with the server.
 * This structure is used for both sending badge updates to the server and receiving
 * badge data from the server, ensuring a consistent data format for badge synchronization.
 */
data class RemoteBadge(
    val badgeId: Int,
    val badgeKey: String,
    val status: Int,
    val badgeTypeId: Int,
    val lastModificationTime: Long,
)
