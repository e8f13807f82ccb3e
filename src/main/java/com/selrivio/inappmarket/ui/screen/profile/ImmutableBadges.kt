package com.selrivio.inappmarket.ui.screen.profile

/** Wrapper around the list of unlocked badge rows. */
private data class ImmutableBadges(val list: List<UnlockedBadgeRowUi>)
