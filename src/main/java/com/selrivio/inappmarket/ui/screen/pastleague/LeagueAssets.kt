package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter

/** Painters, brush and background modifiers used by the league screen. */
internal data class LeagueAssets(
    val separatorBrush: Brush,
    val timerBgModifier: Modifier,
    val rankCardModifier: Modifier,
    val playerBgModifier: Modifier,
    val backButtonPainter: Painter,
    val gemPainter: Painter,
    val trophyPainter: Painter,
)
