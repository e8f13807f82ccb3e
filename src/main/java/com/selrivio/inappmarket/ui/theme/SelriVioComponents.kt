/*
 * Makes a composable bounce in a loop, either with its own animation or by following a shared
 * progress value. jumpingEffect keeps two Animatables in a LaunchedEffect and applies them to the
 * layer's vertical offset and scale. rememberJumpProgress produces a looping 0–1 State, which
 * jumpingWithStretch maps to an upward offset and a vertical stretch, so several elements can
 * follow one animation.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

object SelriVioComponents {
    fun Modifier.jumpingEffect(
        jumpHeight: Dp = SelriVioTheme.dimension.padding_12,
        durationMillis: Int = 300,
        delayMillis: Long = 500,
        stretchFactor: Float = 1.2f
    ): Modifier = composed {
        // Offset in pixels; a negative value lifts the element, since translationY grows downward.
        val offsetY = remember { Animatable(0f) }
        val scaleYAnim = remember { Animatable(1f) }
        val density = LocalDensity.current

        LaunchedEffect(Unit) {
            // Each jump runs a stretch pulse alongside the rise and fall, then waits before repeating.
            while (true) {
                // Launched as a child so it runs alongside the rise: its two halves last
                // durationMillis together, so the stretch peaks mid-rise and is back at 1 by the
                // top, leaving the fall unscaled.
                launch {
                    scaleYAnim.animateTo(
                        targetValue = stretchFactor,
                        animationSpec = tween(durationMillis / 2)
                    )
                    scaleYAnim.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(durationMillis / 2)
                    )
                }
                offsetY.animateTo(
                    targetValue = -with(density) { jumpHeight.toPx() },
                    animationSpec = tween(durationMillis, easing = LinearOutSlowInEasing)
                )
                offsetY.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis, easing = FastOutLinearInEasing)
                )
                // One cycle lasts 2 × durationMillis + delayMillis, which is 300 + 300 + 500 =
                // 1100 ms with the defaults.
                delay(delayMillis)
            }
        }
        graphicsLayer {
            translationY = offsetY.value
            scaleY = scaleYAnim.value
        }
    }

    fun Modifier.jumpingWithStretch(
        jumpProgress: State<Float>,
        jumpHeight: Dp,
        stretchFactor: Float
    ): Modifier = composed {
        val heightPx = with(LocalDensity.current) { jumpHeight.toPx() }
        // Progress is read during composition, so each frame recomposes; e.g. progress 0.5 with 24
        // px height gives translationY -12 and, with stretchFactor 1.2, scaleY 1.1.
        val translationY = -jumpProgress.value * heightPx
        val scaleY = 1f + (stretchFactor - 1f) * jumpProgress.value

        graphicsLayer {
            this.translationY = translationY
            this.scaleY = scaleY
        }
    }

    @Composable
    fun rememberJumpProgress(
        durationMillis: Int = 300,
        delayMillis: Long = 500
    ): State<Float> {
        val progress = remember { Animatable(0f) }

        LaunchedEffect(Unit) {
            // The first rise sits outside the loop, so each pause happens at rest (0) and the next
            // rise starts right after it.
            progress.animateTo(1f, animationSpec = tween(durationMillis, easing = LinearOutSlowInEasing))
            while (true) {
                progress.animateTo(0f, animationSpec = tween(durationMillis, easing = FastOutLinearInEasing))
                delay(delayMillis)
                progress.animateTo(1f, animationSpec = tween(durationMillis, easing = LinearOutSlowInEasing))
            }
        }

        // Wraps the Animatable so callers get a read-only State<Float>.
        return remember { derivedStateOf { progress.value } }
    }
}
