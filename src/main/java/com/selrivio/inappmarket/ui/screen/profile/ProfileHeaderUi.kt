/*
 * Holds the values shown in a profile header, with gem and follow counts already formatted as
 * display strings.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class ProfileHeaderUi(
    val playerName: String,
    val avatarSource: AvatarSource,
    /** Null when unavailable. */
    val rawCountryCode: String?,
    val gemsFormatted: String,
    val followingCountFormatted: String,
    val followersCountFormatted: String,
)
