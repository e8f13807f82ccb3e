/*
 * Holds won, lost and drawn counts as three plain integers, unchecked.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

data class MatchStats(
    val won: Int,
    val lost: Int,
    val drawn: Int,
)
