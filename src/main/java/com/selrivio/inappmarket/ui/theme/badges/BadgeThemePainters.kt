/*
 * Builds theme-colored Painters for badges and chips during composition. Each function reads the
 * density, the theme dimension and color resources, converts dp sizes to pixels, and keeps the
 * resulting painter across recompositions. If any of these inputs change, for example the theme or
 * the density, a fresh painter is built.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.theme.SelriVioDimension
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Badge background painters, remembered per colors, dimension and density. */
@Composable
fun rememberBadgeCountCircleBgPainter(): Painter {
    val density = LocalDensity.current
    val dimension = SelriVioTheme.dimension
    val fill = colorResource(R.color.badge_black)
    val stroke = colorResource(R.color.white)
    return remember(fill, stroke, dimension, density) {
        // The dp-to-pixel conversion runs inside remember, so it repeats only when a key changes.
        // For example, at density 2.0 a border_1 of 1 dp gives a 2 px stroke.
        OvalFillStrokePainter(fill, stroke, with(density) { dimension.border_1.toPx() })
    }
}

/**
 * Draws a filled track with radius_6 corners and no stroke.
 */
@Composable
fun rememberBadgeProgressTrackPainter(): Painter {
    val density = LocalDensity.current
    val dimension = SelriVioTheme.dimension
    val fill = colorResource(R.color.grey)
    return remember(fill, dimension, density) {
        RoundedFillPainter(fill, with(density) { dimension.radius_6.toPx() })
    }
}

@Composable
fun rememberChipSelectedBgPainter(): Painter {
    val density = LocalDensity.current
    val dimension = SelriVioTheme.dimension
    val fill = colorResource(R.color.mid_light_transparent)
    val stroke = colorResource(R.color.white)
    return remember(fill, stroke, dimension, density) {
        RoundedFillStrokePainter(
            fill,
            stroke,
            strokeWidthPx = with(density) { dimension.border_2.toPx() },
            cornerRadiusPx = with(density) { dimension.padding_10.toPx() },
        )
    }
}

/**
 * Uses the same fill, stroke width and corner radius as the selected chip painter; only the stroke
 * color differs. Swapping between the two therefore changes the color but not the shape.
 */
@Composable
fun rememberChipUnselectedBgPainter(): Painter {
    val density = LocalDensity.current
    val dimension = SelriVioTheme.dimension
    val fill = colorResource(R.color.mid_light_transparent)
    val stroke = colorResource(R.color.disabled_text_color)
    return remember(fill, stroke, dimension, density) {
        RoundedFillStrokePainter(
            fill,
            stroke,
            strokeWidthPx = with(density) { dimension.border_2.toPx() },
            cornerRadiusPx = with(density) { dimension.padding_10.toPx() },
        )
    }
}

/**
 * Has the same shape as the progress track painter and differs only in its fill color.
 */
@Composable
fun rememberRoundedLightTransparentPainter(): Painter {
    val density = LocalDensity.current
    val dimension = SelriVioTheme.dimension
    val fill = colorResource(R.color.mid_light_transparent)
    return remember(fill, dimension, density) {
        RoundedFillPainter(fill, with(density) { dimension.radius_6.toPx() })
    }
}
