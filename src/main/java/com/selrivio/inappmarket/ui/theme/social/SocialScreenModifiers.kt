/*
 * Composable factories that build and memoize the Modifier chains used to draw fills, borders and
 * gradients behind social-screen elements. Each function reads its sizes from
 * SelriVioTheme.dimension during composition and passes them as remember keys, so a chain is
 * rebuilt only when a size or argument changes. The functions share no state and need no call
 * order, but they must be called from composition.
 */
package com.selrivio.inappmarket.ui.theme.social

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/** Social tab sliding pill. */
@Composable
fun rememberSocialTabsSliderModifier(): Modifier {
    // With no keys, the modifier is built once per call site and kept for as long as that call
    // site stays in composition.
    return remember {
        Modifier.background(Color(0xFFEF9F27), CircleShape)
    }
}

/** Social tab container. */
@Composable
fun rememberSocialTabsContainerModifier(): Modifier {
    return remember {
        Modifier.background(Color(0x8C000000), CircleShape)
    }
}

/**
 * The radius default is read from the theme during composition, so callers can override the
 * corners while the border width still follows the theme.
 */
@Composable
fun rememberSocialPlayerCardBackgroundModifier(
    radius: Dp = SelriVioTheme.dimension.radius_20,
): Modifier {
    val w = SelriVioTheme.dimension.padding_1
    // Both values are keys, so a new radius or a change in the theme's dimension rebuilds the
    // chain; without them a stale shape would be kept.
    return remember(w, radius) {
        val shape = RoundedCornerShape(radius)
        // The fill is applied first and the border second, so the border draws over the fill, and
        // both follow the same rounded shape.
        Modifier
            .background(Color(0x0DFFFFFF), shape)
            .border(w, Color(0x1AFFFFFF), shape)
    }
}

@Composable
fun rememberSearchBarBackgroundModifier(): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    val border = SelriVioTheme.dimension.padding_1
    return remember(radius, border) {
        val shape = RoundedCornerShape(radius)
        Modifier
            .background(Color(0x47000000), shape)
            .border(border, Color(0x1AFFFFFF), shape)
    }
}

@Composable
fun rememberSocialBottomSheetBackgroundModifier(): Modifier {
    val radius = SelriVioTheme.dimension.radius_20
    return remember(radius) {
        // Only the top corners are rounded, so the sheet's bottom edge stays square.
        val shape = RoundedCornerShape(
            topStart = radius,
            topEnd = radius,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )
        // The vertical gradient runs from the first color at the top to the second at the bottom
        // of the element's bounds.
        val brush = Brush.verticalGradient(
            colors = listOf(
                Color(0xFF241C4D),
                Color(0xFF1A1438)
            )
        )
        Modifier.background(brush = brush, shape = shape)
    }
}

@Composable
fun rememberSocialBottomSheetCtaBackgroundModifier(alpha: Float = 1f): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    return remember(radius, alpha) {
        val shape = RoundedCornerShape(radius)
        // copy replaces the color's alpha rather than scaling it, so alpha = 0.5f gives a
        // half-transparent fill; alpha is a key, so each new value builds a new modifier.
        Modifier.background(Color(0xFFEF9F27).copy(alpha = alpha), shape)
    }
}

@Composable
fun rememberSocialBottomSheetInputBackgroundModifier(selected: Boolean = false): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    // A selected input gets the border_2 width and a different tint, while an unselected one uses
    // padding_1 as its border width.
    val border = if (selected) {
        SelriVioTheme.dimension.border_2
    } else {
        SelriVioTheme.dimension.padding_1
    }
    val tint = if (selected) Color(0xFF4D90FE) else Color(0x667F77DD)
    return remember(radius, selected, border, tint) {
        val shape = RoundedCornerShape(radius)
        Modifier
            .background(Color(0x4D000000), shape)
            .border(border, tint, shape)
    }
}

@Composable
fun rememberSocialChallengeButtonBackgroundModifier(): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    val border = SelriVioTheme.dimension.padding_1
    return remember(radius, border) {
        val shape = RoundedCornerShape(radius)
        Modifier
            .background(Color(0x4DEF9F27), shape)
            .border(border, Color(0x80EF9F27), shape)
    }
}

@Composable
fun rememberSocialJoinRoomButtonBackgroundModifier(): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    val border = SelriVioTheme.dimension.padding_1
    return remember(radius, border) {
        val shape = RoundedCornerShape(radius)
        Modifier
            .background(Color(0x267F77DD), shape)
            .border(border, Color(0x807F77DD), shape)
    }
}

@Composable
fun rememberSocialCreateRoomButtonBackgroundModifier(): Modifier {
    val radius = SelriVioTheme.dimension.radius_12
    return remember(radius) {
        val shape = RoundedCornerShape(radius)
        // With no start or end offsets given, linearGradient runs diagonally from the top-left to
        // the bottom-right of the drawn area.
        val brush = Brush.linearGradient(
            colors = listOf(
                Color(0xFFFAC775),
                Color(0xFFEF9F27)
            )
        )
        Modifier.background(brush = brush, shape = shape)
    }
}

@Composable
fun rememberSocialBuddyBadgeModifier(): Modifier {
    return remember {
        val brush = Brush.linearGradient(
            colors = listOf(
                Color(0xFF9FE1CB),
                Color(0xFF5DCAA5)
            )
        )
        Modifier.background(brush = brush, shape = CircleShape)
    }
}

@Composable
fun rememberSocialBuddyCardBackgroundModifier(
    radius: Dp = SelriVioTheme.dimension.radius_20,
): Modifier {
    val border = SelriVioTheme.dimension.padding_1
    return remember(border, radius) {
        val shape = RoundedCornerShape(radius)
        // The fill is a diagonal gradient, and the border on top of it is a single solid color.
        val brush = Brush.linearGradient(
            colors = listOf(
                Color(0x295DCAA5),
                Color(0x121D9E75)
            )
        )
        Modifier
            .background(brush = brush, shape = shape)
            .border(border, Color(0x735DCAA5), shape)
    }
}

@Composable
fun rememberBuddiesCountPillBackgroundModifier(): Modifier {
    val border = SelriVioTheme.dimension.padding_1
    return remember(border) {
        Modifier
            .background(Color(0x245DCAA5), CircleShape)
            .border(border, Color(0x4D5DCAA5), CircleShape)
    }
}

@Composable
fun rememberSocialRoomBarBackgroundModifier(): Modifier {
    val border = SelriVioTheme.dimension.padding_1
    // The width is converted to pixels at the current density because drawLine takes its stroke
    // width in pixels; keying on the pixel value rebuilds the modifier when the density changes.
    val borderPx = with(LocalDensity.current) { border.toPx() }
    return remember(borderPx) {
        // drawBehind paints beneath the element's content: first a rectangle over the full bounds,
        // then a line across the top edge.
        Modifier.drawBehind {
            drawRect(color = Color(0x73080820))
            // The stroke is centered on y = 0, so with borderPx = 3 the line covers 1.5 px inside
            // the bounds and 1.5 px above them.
            drawLine(
                start = Offset.Zero,
                end = Offset(size.width, 0f),
                strokeWidth = borderPx,
                color = Color(0x14FFFFFF),
            )
        }
    }
}
