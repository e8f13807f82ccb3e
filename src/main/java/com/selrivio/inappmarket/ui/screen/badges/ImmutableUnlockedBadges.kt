/*
 * Wraps unlocked badge rows so Compose parameters can treat the list as stable.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Immutable

@Immutable
internal data class ImmutableUnlockedBadges(val list: List<UnlockedBadgeRowUi>)
