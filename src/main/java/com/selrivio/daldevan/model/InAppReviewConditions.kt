/*
 * Holds ten integer thresholds in a kotlinx.serialization data class, so each property name is the
 * key used when it is read or written.
 */
package com.selrivio.daldevan.model

import kotlinx.serialization.Serializable

@Serializable
data class InAppReviewConditions(
    val tCGameWinPCutoffFinishedGames: Int,
    val tCGameWinPCutoffWinGames: Int,
    val tCGameWinP: Int,
    val tCGameWinPSanity: Int,
    val tOGameWinPCutoffFinishedGames: Int,
    val tOGameWinPCutoffWinGames: Int,
    val tOGameWinP: Int,
    val tOGameWinPSanity: Int,
    val sessionCount: Int,
    val conDaysWhilePlayingGame: Int,
)
