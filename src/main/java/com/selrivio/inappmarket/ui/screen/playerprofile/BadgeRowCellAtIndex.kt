package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Renders the badge at the given index of the row. */
class BadgeRowCellAtIndex(
  private val items: List<PlayerProfileBadgeUi>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // scope is unused. The cell depends only on the badge at index, which must exist.
    PlayerBadgeCell(items[index])
  }
}
