/*
 * Immutable value of offline game totals and a win percentage, compared field by field.
 */
package com.selrivio.sdk.entity

data class OfflineStats(
    val totalGames: Int,
    val winCount: Int,
    val loseCount: Int,
    val winPercentage: Float
)
