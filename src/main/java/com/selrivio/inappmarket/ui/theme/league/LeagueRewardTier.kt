package com.selrivio.inappmarket.ui.theme.league

/**
 * Visual prize tier used by [rememberLeagueRewardCardBgModifier] and [rememberLeagueRewardLineBrush].
 */
enum class LeagueRewardTier { GOLD, SILVER, BRONZE }
