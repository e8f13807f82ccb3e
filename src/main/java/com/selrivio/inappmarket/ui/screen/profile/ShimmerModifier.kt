/*
 * Adds an endlessly sweeping shimmer to any composable. An infinite transition moves progress
 * linearly from 0 to 1 over durationMillis, then restarts at 0. Each draw fills the clipped box
 * with the base colour and lays a gradient band over it, placed by that progress.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.animation.core.animateFloat

fun Modifier.shimmer(
    shape: Shape = RectangleShape,
    lightColor: Color = Color(0x22000000),
    darkColor: Color = Color(0x55FFFFFF),
    durationMillis: Int = 1200,
): Modifier = composed {
    // Remembered inside composed, so each modified element gets its own transition.
    val transition = rememberInfiniteTransition(label = "shimmer")
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer-progress",
    )

    // Clipping first keeps both rects inside the shape, so a rounded shape gets a rounded shimmer.
    this
        .clip(shape)
        .drawBehind {
            val widthPx = size.width
            // A zero-width box has nothing to sweep across, so drawing is skipped entirely, base
            // included.
            if (widthPx <= 0f) return@drawBehind
            // Base
            drawRect(color = lightColor)
            // Highlight band sweeps from one width left of the box to two widths right of it
            val sweep = widthPx * 3f
            // Example: width 100 and progress 0.5 give start -100 + 300 * 0.5 = 50, so the band
            // spans 50 to 150.
            val start = -widthPx + sweep * progress
            val brush = Brush.linearGradient(
                colors = listOf(
                    Color.Transparent,
                    darkColor,
                    Color.Transparent,
                ),
                start = Offset(start, 0f),
                end = Offset(start + widthPx, 0f),
            )
            drawRect(brush = brush)
        }
}
