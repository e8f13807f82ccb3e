/*
 * Declares the composable pieces, colors and modifiers that the player-profile popup draws
 * through, so that one implementation supplies all of them together.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Themed primitives for the player-profile popup.
 */
interface PlayerProfilePopupTheme {
  @Composable fun SurfaceBackground(modifier: Modifier)

  @Composable fun CloseButton(modifier: Modifier, onClick: () -> Unit)

  /**
   * Colors are read inside composition, so a theme may derive them from other composition state.
   */
  @Composable fun primaryTextColor(): Color

  @Composable fun secondaryTextColor(): Color

  @Composable fun sectionCardModifier(): Modifier

  @Composable fun Cta(kind: ProfileCtaKind, text: String, enabled: Boolean, onClick: () -> Unit)
}
