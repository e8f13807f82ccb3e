/*
 * Lists the two score heading labels, SCORE and ELO.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

enum class ScoreHeadingLabel { SCORE, ELO }
