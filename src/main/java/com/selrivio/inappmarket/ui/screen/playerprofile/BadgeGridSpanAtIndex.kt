/*
 * Adapts a per-badge span function to the index-based form that a lazy grid calls.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BadgeGridSpanAtIndex(
  private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
  private val items: List<PlayerProfileBadgeUi>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The scope passes through unchanged; only the index is replaced by items[index].
   */
  override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = (span)(scope, items[index])
}
