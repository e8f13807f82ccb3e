package com.selrivio.daldevan.model

import annotations.ModelAnnotation

/**
 * Thresholds are kept as plain Ints; this class checks no ranges and no consistency between them.
 */
@ModelAnnotation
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
