/*
 * One statistics row: a label key paired with already-formatted value text.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class StatsRowUi(
    val labelKey: StatsLabel,
    val value: String,
)
