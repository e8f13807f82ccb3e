/*
 * Keys each statistics row label: offline game counts first, then online counts, score and ranks.
 */
package com.selrivio.inappmarket.ui.screen.profile

enum class StatsLabel {
    OFFLINE_TOTAL_GAMES, OFFLINE_WINS, OFFLINE_LOSSES, OFFLINE_WIN_PCT,
    ONLINE_TOTAL_GAMES, ONLINE_WINS, ONLINE_DRAWS, ONLINE_LOSSES,
    ONLINE_LIFETIME_SCORE, ONLINE_LIFETIME_RANK, ONLINE_BEST_MONTHLY_RANK, ONLINE_BEST_WEEKLY_RANK
}
