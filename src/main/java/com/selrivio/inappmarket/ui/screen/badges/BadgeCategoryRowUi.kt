/*
 * Value holder for one badge category row, compared by value across all five fields.
 */
package com.selrivio.inappmarket.ui.screen.badges

data class BadgeCategoryRowUi(
    val categoryId: Int,
    val iconRes: Int,
    val title: String,
    val categoryKey: String,
    val lazyKey: String
)
