package com.selrivio.inappmarket.ui.screen.quickmatch

/**
 * What to display where the opponent's name normally appears.
 */
sealed class OpponentLabel {
    data class PlayerName(val name: String) : OpponentLabel()
    /**
     * Carries no data, unlike PlayerName.
     */
    data object AutoPick : OpponentLabel()
}
