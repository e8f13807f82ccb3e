/*
 * Groups the brushes, modifiers and painters for the league screen, including gold, silver and
 * bronze reward card and line styles, into one @Immutable holder, so Compose can treat the whole
 * set as stable and skip recomposition when the same instance is passed again.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter

@Immutable
internal data class LeagueLiveAssets(
    val separatorBrush: Brush,
    val timerBgModifier: Modifier,
    val rankCardModifier: Modifier,
    val playerBgModifier: Modifier,
    val backButtonPainter: Painter,
    val trophyPainter: Painter,
    val rewardCardGoldModifier: Modifier,
    val rewardCardSilverModifier: Modifier,
    val rewardCardBronzeModifier: Modifier,
    val rewardLineGoldBrush: Brush,
    val rewardLineSilverBrush: Brush,
    val rewardLineBronzeBrush: Brush,
    val gemPainter: Painter,
)
