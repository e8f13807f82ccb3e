/*
 * Result of a profile request: a success flag, a message, and a profile that stays null unless one
 * is given.
 */
package com.selrivio.sdk.entity

data class PlayerProfileResponse(
    val isSuccess: Boolean,
    val message: String,
    val profile: PlayerProfile? = null
)
