/*
 * Holds a fixed snapshot of player figures: read-only Ints, one Long and one Boolean. Nothing
 * changes after construction, so new figures need a new instance.
 */
package com.selrivio.daldevan.model.badges

import com.selrivio.badges.model.BadgeComputationData

/**
 * The game's figures for badge checks. SelriVioApplication builds it under the constructor names
 * and BadgeImpl reads it under the property names; each property holds the constructor value in
 * the same position.
 */
class BadgeComputationDataImpl(
    computerBead16Wins: Int,
    computerBead16Easy: Int,
    computerBead16Medium: Int,
    computerBead16Hard: Int,
    computerFastestWinSeconds: Long,
    computerBead12Games: Int,
    computerBead12Wins: Int,
    onlineGamesWon: Int,
    onlineTotalFinished: Int,
    maxBeadsEverOnBoard: Int,
    lifetimeTotalWins: Int,
    lifetimeTotalFinished: Int,
    hasComeBackFromFive: Boolean,
    consecutiveDaysPlayed: Int,
    anyBestStreak: Int,
    onlineBestStreakAny: Int,
    consecutiveWonBead16Any: Int,
    consecutiveWinsOnlineDays: Int,
) : BadgeComputationData {
    val bead16ComputerWinCount: Int = computerBead16Wins
    val bead16ComputerEasyWinCount: Int = computerBead16Easy
    val bead16ComputerMediumWinCount: Int = computerBead16Medium
    val bead16ComputerHardWinCount: Int = computerBead16Hard
    /**
     * Seconds, as a Long; no default or sentinel is applied here, so badges read whatever the
     * caller passes for a player with no win.
     */
    val bead16ComputerBestWinInSeconds: Long = computerFastestWinSeconds
    val bead12ComputerPlayCount: Int = computerBead12Games
    val bead12ComputerWinCount: Int = computerBead12Wins
    val onlineModeWinCount: Int = onlineGamesWon
    val onlineModePlayCount: Int = onlineTotalFinished
    /**
     * Takes the tenth constructor argument, whatever its constructor name says.
     */
    val maxBeadsCapturedInMoveByPlayer: Int = maxBeadsEverOnBoard
    val totalGameWinCount: Int = lifetimeTotalWins
    val totalGamePlayCount: Int = lifetimeTotalFinished
    val isWonGameAfterDownToFiveBeads: Boolean = hasComeBackFromFive
    val consecutiveDaysWhilePlaying: Int = consecutiveDaysPlayed
    /**
     * The four streak properties take the last four constructor arguments in order, so swapping
     * two arguments at the call site swaps two badge conditions without any error.
     */
    val consecutiveWinCount: Int = anyBestStreak
    val consecutiveOnlineModeWinCount: Int = onlineBestStreakAny
    val consecutiveBead16ComputerWinCount: Int = consecutiveWonBead16Any
    val consecutiveDaysWhilePlayingOnline: Int = consecutiveWinsOnlineDays
}
