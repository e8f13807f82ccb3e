package daldevan.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resources.ResIdsTwo
import com.selrivio.inappmarket.R

/**
 * Remembered [Modifier]s for shape, stroke and gradient backgrounds. Each modifier chain is built once
 * with `remember` and rebuilt only when its inputs change.
 */

/** Small popup background: rounded fill with a border. */
@Composable
fun rememberPopupBgSmallModifier(colorId1: Int, colorId2: Int): Modifier {
    return rememberShapeModifier(
        fill = colorResource(colorId1),
        border = colorResource(colorId2),
        borderWidth = dimensionResource(R.dimen.padding_2),
        radius = dimensionResource(R.dimen.radius_6)
    )
}

/** Popup foreground: rounded fill without a visible border. */
@Composable
fun rememberPopupFgModifier(colorId: Int): Modifier {
    return rememberShapeModifier(
        fill = colorResource(colorId),
        border = Color.Transparent,
        borderWidth = 0.dp,
        radius = dimensionResource(R.dimen.radius_12)
    )
}

/** Badge reveal background: vertical gradient from a faint tint of the color to the full color. */
@Composable
fun rememberBadgeRevealBgModifier(colorId: Int): Modifier {
    val color = colorResource(colorId)
    // Keeps the color's RGB at about 6% opacity. With angle 90 the faint end is at the bottom and
    // the full color at the top.
    val start = color.copy(alpha = 0.0627451f)
    val end = color
    return rememberLinearGradientShapeModifier(start, end, angle = 90)
}

/** Popup background: horizontal two-color gradient with rounded corners. */
@Composable
fun rememberPopupBgModifier(colorId1: Int, colorId2: Int): Modifier {
    val start = colorResource(colorId1)
    val end = colorResource(colorId2)
    val radius = dimensionResource(R.dimen.radius_12)
    // Angle 0 puts colorId1 at the left edge and colorId2 at the right.
    return rememberLinearGradientRoundedShapeModifier(listOf(start, end), angle = 0, radius = radius)
}

/** Waiting-room player card: card fill with a border in the given color. */
@Composable
fun rememberWaitingRoomCardBgModifier(borderColorId: Int): Modifier {
    return rememberShapeModifier(
        fill = colorResource(ResIdsTwo.pkc_waiting_room_card_bg),
        border = colorResource(borderColorId),
        borderWidth = dimensionResource(R.dimen.padding_2),
        radius = dimensionResource(R.dimen.radius_6)
    )
}

/** Waiting-room versus circle: card fill with a circular border in the given color. */
@Composable
fun rememberWaitingRoomVsBgModifier(borderColorId: Int): Modifier {
    return rememberCircleShapeModifier(
        fill = colorResource(ResIdsTwo.pkc_waiting_room_card_bg),
        stroke = colorResource(borderColorId),
        borderWidth = dimensionResource(R.dimen.border_1)
    )
}

/** Row and list item background: solid fill with a two-color gradient stroke and rounded corners. */
@Composable
fun rememberGradientRowAndListItemBgModifier(colorId1: Int, colorId2: Int, colorId3: Int): Modifier {
    val fill = colorResource(colorId1)
    val gradientStart = colorResource(colorId2)
    val gradientEnd = colorResource(colorId3)
    val strokeWidth = dimensionResource(R.dimen.padding_2)
    val radius = dimensionResource(R.dimen.radius_6)
    return rememberGradientStrokedSolidShapeModifier(
        fill = fill,
        listOf(gradientStart, gradientEnd),
        angle = 0,
        strokeWidth = strokeWidth,
        radius = radius
    )
}

// --- T1-specific gradient modifiers ---------------------------------------

/** T1 waiting-room card: card fill with a horizontal gradient stroke and rounded corners. */
@Composable
fun rememberT1WaitingRoomCardBgModifier(): Modifier {
    val fill = colorResource(ResIdsTwo.pkc_waiting_room_card_bg)
    val gradientStart = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_start)
    val gradientEnd = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_end)
    val strokeWidth = dimensionResource(R.dimen.padding_2)
    val radius = dimensionResource(R.dimen.radius_6)
    return rememberGradientStrokedSolidShapeModifier(
        fill = fill,
        listOf(gradientStart, gradientEnd),
        angle = 0,
        strokeWidth = strokeWidth,
        radius = radius
    )
}

/** T1 waiting-room versus circle: card fill with a horizontal gradient oval stroke. */
@Composable
fun rememberT1WaitingRoomVsBgModifier(): Modifier {
    val fill = colorResource(ResIdsTwo.pkc_waiting_room_card_bg)
    val gradientStart = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_start)
    val gradientEnd = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_end)
    val strokeWidth = dimensionResource(R.dimen.border_1)
    return rememberGradientStrokedSolidOvalModifier(
        fill = fill,
        listOf(gradientStart, gradientEnd),
        angle = 0,
        strokeWidth = strokeWidth
    )
}

/** T1 list container: card fill with a horizontal gradient stroke and rounded corners. */
@Composable
fun rememberT1ListContainerBgModifier(): Modifier {
    val fill = colorResource(ResIdsTwo.pkc_waiting_room_card_bg)
    val gradientStart = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_start)
    val gradientEnd = colorResource(ResIdsTwo.pkc_waiting_room_t1_stroke_gradient_end)
    val strokeWidth = dimensionResource(R.dimen.padding_4)
    val radius = dimensionResource(R.dimen.radius_8)
    return rememberGradientStrokedSolidShapeModifier(
        fill = fill,
        listOf(gradientStart, gradientEnd),
        angle = 0,
        strokeWidth = strokeWidth,
        radius = radius
    )
}

// --- Low-level factories ---------------------------------------------------

@Composable
fun rememberShapeModifier(fill: Color, border: Color, borderWidth: Dp, radius: Dp): Modifier {
    // Color and Dp compare by value, so recomposing with unchanged resources reuses the cached
    // chain.
    return remember(fill, border, borderWidth, radius) {
        Modifier.background(fill, RoundedCornerShape(radius)).border(borderWidth, border, RoundedCornerShape(radius))
    }
}

@Composable
fun rememberCircleShapeModifier(fill: Color, stroke: Color, borderWidth: Dp): Modifier {
    return remember(fill, stroke, borderWidth) {
        // CircleShape rounds each corner by half the shorter side, so non-square bounds give a
        // pill rather than an ellipse, unlike the oval stroke factory.
        Modifier.background(fill, CircleShape).border(borderWidth, stroke, CircleShape)
    }
}

/**
 * Linear gradient stroke (at least two stops) + solid fill + rounded corners at [radius]. The stroke is
 * inset by half its width so it stays inside the bounds.
 */
@Composable
fun rememberGradientStrokedSolidShapeModifier(fill: Color, strokeColors: List<Color>, angle: Int, strokeWidth: Dp, radius: Dp): Modifier {
    // Checked on every composition before remember, so a short list fails here rather than inside
    // the draw lambda.
    require(strokeColors.size >= 2) { "rememberGradientStrokedSolidShapeModifier needs at least 2 stroke color stops, got ${strokeColors.size}" }
    val density = LocalDensity.current
    val strokePx = with(density) { strokeWidth.toPx() }
    val radiusPx = with(density) { radius.toPx() }
    // Keys are compared by equality, so a fresh listOf with the same colors keeps the cached
    // modifier. Keying on pixels rather than Dp also rebuilds it when density changes.
    return remember(fill, strokeColors, angle, strokePx, radiusPx) {
        Modifier.drawBehind { drawGradientStrokedSolidShape(fill, radiusPx, angle, strokeColors, strokePx) }
    }
}

/**
 * Solid fill + linear gradient oval stroke (at least two stops). The stroke is inset by half its width so
 * it stays inside the bounds.
 */
@Composable
fun rememberGradientStrokedSolidOvalModifier(
    fill: Color,
    strokeColors: List<Color>,
    angle: Int,
    strokeWidth: Dp
): Modifier {
    require(strokeColors.size >= 2) {
        "rememberGradientStrokedSolidOvalModifier needs at least 2 stroke color stops, got ${strokeColors.size}"
    }
    val density = LocalDensity.current
    val strokePx = with(density) { strokeWidth.toPx() }
    return remember(fill, strokeColors, angle, strokePx) {
        Modifier.drawBehind { drawGradientStrokedOval(fill, angle, strokeColors, strokePx) }
    }
}

/**
 * Linear gradient fill at [angle] degrees (0=left-to-right, 90=bottom-to-top, 180=right-to-left,
 * 270=top-to-bottom) + [radius] corners.
 */
@Composable
fun rememberLinearGradientRoundedShapeModifier(colors: List<Color>, angle: Int, radius: Dp): Modifier {
    require(colors.size >= 2) { "rememberLinearGradientRoundedShapeModifier needs at least 2 color stops, got ${colors.size}" }
    val radiusPx = with(LocalDensity.current) { radius.toPx() }
    return remember(colors, angle, radiusPx) {
        Modifier.drawBehind { drawLinearGradientRounded(angle, colors, radiusPx) }
    }
}

/** Two-color linear gradient filling the whole bounds, at [angle] degrees. */
@Composable
fun rememberLinearGradientShapeModifier(start: Color, end: Color, angle: Int = 90): Modifier {
    return remember(start, end, angle) {
        Modifier.drawBehind { drawGradientRow(angle, start, end) }
    }
}

private fun DrawScope.drawGradientRow(angle: Int, start: Color, end: Color) {
    val (gradientStart, gradientEnd) = gradientEndpoints(angle, size.width, size.height)
    // No size or corner radius is given, so the gradient fills the full rectangular bounds.
    drawRect(brush = Brush.linearGradient(listOf(start, end), gradientStart, gradientEnd))
}

// Start and end points of a linear gradient across the bounds. Only cardinal angles are supported;
// any other angle throws `IllegalArgumentException`.
private fun gradientEndpoints(angle: Int, width: Float, height: Float): Pair<Offset, Offset> = when (angle) {
    // Endpoints sit on the bounds' edges, so the first color is pure at one edge and the last at
    // the opposite one; y grows downward.
    0 -> Offset.Zero to Offset(width, 0f)
    180 -> Offset(width, 0f) to Offset.Zero
    270 -> Offset.Zero to Offset(0f, height) // top-to-bottom
    90 -> Offset(0f, height) to Offset.Zero // bottom-to-top
    else -> throw IllegalArgumentException("ComposeModifiers gradient factories only support cardinal angles 0/90/180/270, got $angle")
}

private fun DrawScope.drawGradientStrokedSolidShape(fill: Color, radius: Float, angle: Int, colors: List<Color>, strokeWidth: Float) {
    drawRoundRect(color = fill, cornerRadius = CornerRadius(radius))
    // Endpoints are computed at draw time from the current size, so an unsupported angle throws
    // while drawing, not during composition.
    val (gradientStart, gradientEnd) = gradientEndpoints(angle, size.width, size.height)
    // The stroke's centre line sits half a stroke inside the edge, so its corner radius shrinks by
    // the same amount to keep the outer edge on the fill's corners. For example, radius 18px with
    // a 6px stroke gives 15px, and the outer edge lands back at 18px. It is clamped at zero when
    // the stroke is wider than twice the radius.
    val innerRadius = maxOf(radius - strokeWidth / 2f, 0f)
    // Inset by half the stroke on every side so the stroke's outer edge lands exactly on the
    // bounds. For example, 100x40 bounds with a 4px stroke draw a 96x36 rect at (2, 2), and the
    // stroke covers 0..100 by 0..40.
    drawRoundRect(
        brush = Brush.linearGradient(colors, gradientStart, gradientEnd),
        topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f),
        size = Size(size.width - strokeWidth, size.height - strokeWidth),
        cornerRadius = CornerRadius(innerRadius),
        style = Stroke(strokeWidth)
    )
}

private fun DrawScope.drawGradientStrokedOval(fill: Color, angle: Int, colors: List<Color>, strokeWidth: Float) {
    // The fill is an oval covering the bounds, matching the stroke's shape.
    drawOval(color = fill)
    val (gradientStart, gradientEnd) = gradientEndpoints(angle, size.width, size.height)
    drawOval(
        brush = Brush.linearGradient(colors, gradientStart, gradientEnd),
        topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f),
        size = Size(size.width - strokeWidth, size.height - strokeWidth),
        style = Stroke(strokeWidth)
    )
}

private fun DrawScope.drawLinearGradientRounded(angle: Int, colors: List<Color>, radius: Float) {
    val (gradientStart, gradientEnd) = gradientEndpoints(angle, size.width, size.height)
    drawRoundRect(
        brush = Brush.linearGradient(colors, gradientStart, gradientEnd),
        cornerRadius = CornerRadius(radius)
    )
}
