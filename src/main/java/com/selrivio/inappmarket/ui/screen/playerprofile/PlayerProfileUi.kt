/*
 * Holds a player's profile as display-ready values, with counts, ranks and the win percentage
 * already formatted as strings.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

/**
 * Avatar id, image URL and country code may be null, but countryFlagEmoji is always a non-null
 * string.
 */
data class PlayerProfileUi(
    val playerName: String,
    val avatarId: String?,
    val imageUrl: String?,
    val countryCode: String?,
    val countryFlagEmoji: String,
    val totalGamesFormatted: String,
    val winsFormatted: String,
    val lossesFormatted: String,
    val winPercentageDisplay: String,
    val lifetimeScoreFormatted: String,
    val lifetimeRankDisplay: String,
    val bestMonthlyRankDisplay: String,
    val bestWeeklyRankDisplay: String,
    val badges: List<PlayerProfileBadgeUi>,
    val followerCountFormatted: String,
    val followingCountFormatted: String,
)
