/*
 * Groups one Modifier and seven Painters for the badge list into one value that is passed around
 * as a unit.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

@Immutable
internal data class BadgeListAssets(
    val containerListItemBgModifier: Modifier,
    val selectedChipPainter: Painter,
    val badgeLockedPainter: Painter,
    val lockedBgPainter: Painter,
    val badgeProgressBgPainter: Painter,
    val countCircleBgPainter: Painter,
    val chipUnselectedBgPainter: Painter,
    val chipSelectedBgPainter: Painter,
)
