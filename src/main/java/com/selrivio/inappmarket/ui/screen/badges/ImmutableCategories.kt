package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Immutable

/**
 * Stable wrapper for list params, since Compose does not treat [List] as stable by itself.
 */
@Immutable
internal data class ImmutableCategories(val list: List<BadgeCategoryRowUi>)
