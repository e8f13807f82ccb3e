/*
 * Groups the ordered statistics rows rendered together as one block.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class StatsBlockUi(
    val rows: List<StatsRowUi>,
)
