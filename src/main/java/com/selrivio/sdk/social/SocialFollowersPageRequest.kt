/*
 * Argument sent, as JSON, to the followers callable.
 */
package com.selrivio.sdk.social

internal data class SocialFollowersPageRequest(
    val userId: String,
    val cursorLmt: Long,
    val cursorUid: String
)
