/*
 * Holds player profile display values as strings; only the name and flag emoji are non-nullable.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

data class MiniPlayerProfileUi(
    val playerName: String,
    val avatarId: String?,
    val imageUrl: String?,
    val countryCode: String?,
    val countryFlagEmoji: String,
    val followerCountFormatted: String?,
    val followingCountFormatted: String?,
)
