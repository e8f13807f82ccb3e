/*
 * Supplies the popup theme through composition, along with two drawing helpers: a one-line action
 * label and a plus glyph. Callers read LocalPlayerProfilePopupTheme.current, and a provider higher
 * in the tree can replace the default.
 */
@file:JvmName("PlayerProfilePopupThemeKt")

package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Active popup theme; defaults to [ClientPlayerProfilePopupTheme]. */
val LocalPlayerProfilePopupTheme = staticCompositionLocalOf<PlayerProfilePopupTheme> {
  // Because the local is static, changing the provided theme recomposes the whole subtree below
  // the provider rather than tracking individual readers.
  ClientPlayerProfilePopupTheme
}

/** Single-line CTA label in the semi-bold 16 sp style. */
@Composable
internal fun CtaLabel(text: String, color: Color) {
  // The font size reuses the numeric value of the text_16 dimension as sp.
  Text(
    text = text,
    color = color,
    maxLines = 1,
    style = SelriVioTheme.typography.mSemiBoldText.copy(
      fontSize = SelriVioTheme.dimension.text_16.value.sp,
    ),
  )
}

/** Draws a plus sign of [color] inside a square of [glyphSize]. */
@Composable
internal fun PlusGlyph(color: Color, glyphSize: Dp) {
  // Each stroke runs from 16% to 84% of the side and is 16% thick. For a 24 px glyph, that gives
  // strokes 3.84 px thick from 3.84 to 20.16 px, crossing at 12 px.
  Canvas(
    modifier = Modifier.size(glyphSize),
    onDraw = {
      val w = size.width
      val h = size.height
      drawLine(
        color = color,
        start = Offset(w * 0.5F, h * 0.16F),
        end = Offset(w * 0.5F, h * 0.84F),
        strokeWidth = h * 0.16F,
        cap = StrokeCap.Round,
      )
      drawLine(
        color = color,
        start = Offset(w * 0.16F, h * 0.5F),
        end = Offset(w * 0.84F, h * 0.5F),
        strokeWidth = h * 0.16F,
        cap = StrokeCap.Round,
      )
    },
  )
}
