/*
 * Wraps a list of nullable reward slots so Compose treats it as immutable.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Immutable

@Immutable
internal data class ImmutableRewardStrip(
    val slots: List<LeagueRewardSlotUi?>,
)
