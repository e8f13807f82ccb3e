package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/** Renders the badge at the given index of the grid. */
class BadgeGridCellAtIndex(
  private val items: List<PlayerProfileBadgeUi>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
  @Composable
  override operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    // scope is unused. The cell depends only on the badge at index, which must exist.
    PlayerBadgeCell(items[index])
  }
}
