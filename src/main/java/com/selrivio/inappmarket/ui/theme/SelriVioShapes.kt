package com.selrivio.inappmarket.ui.theme

import i0.f_2

/**
 * Three shape sizes, exposed to composables through SelriVioTheme.shapes.
 */
data class SelriVioShapes(
    val small: f_2,
    val medium: f_2,
    val large: f_2
)
