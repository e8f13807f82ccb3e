package com.selrivio.inappmarket.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape

/**
 * Three shape sizes, exposed to composables through SelriVioTheme.shapes.
 */
data class SelriVioShapes(
    val small: CornerBasedShape,
    val medium: CornerBasedShape,
    val large: CornerBasedShape
)
