package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps a lazy grid index of the unlocked badges to the span of its badge. */
class UnlockedBadgesSpan(
    private val span: LazyGridItemSpanScope.(UnlockedBadgeRowUi) -> GridItemSpan,
    private val items: List<UnlockedBadgeRowUi>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The span runs with the grid scope as receiver, so it can read maxLineSpan for full-width
     * items.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = scope.span(items[index])
}
