/*
 * Carries a player id and game variant for a profile lookup, with incSc defaulting to true.
 */
package com.selrivio.sdk.entity

data class PlayerProfileRequest(
    val playerId: String,
    val gameVariant: Int,
    val incSc: Boolean = true
)
