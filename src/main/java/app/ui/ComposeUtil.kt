/*
 * Builds a looping jump animation. rememberJumpProgress drives a progress value between 0 and 1 in
 * a coroutine. jumpingWithStretch turns that value into an upward offset and a vertical stretch.
 * The State is read inside composed, so the modifier follows each change in progress.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

object ComposeUtil {

    fun Modifier.jumpingWithStretch(
        jumpProgress: State<Float>,
        interval: Float,
        targetScale: Float,
    ) = composed {
        val density = LocalDensity.current
        // interval is the jump height in dp, turned into pixels. For example, 10 dp at density 2
        // gives 20 px, so progress 0.5 moves the content up by 10 px.
        val intervalPx = with(density) { interval.dp.toPx() }

        val progress = jumpProgress.value

        // Calculate vertical offset: starts at 0 (ground) and goes negative (up)
        val offsetY = -progress * intervalPx

        // Calculate vertical stretch: 1 (normal scale) at rest up to targetScale at the top of the jump
        val scaleY = 1f + ((targetScale - 1f) * progress)

        this
            .offset {
                IntOffset(0, offsetY.toInt())
            }
            .graphicsLayer {
                // With targetScale 1.2 at progress 0.5, scaleY is 1.1, applied about the layer's
                // centre.
                this.scaleY = scaleY
            }
    }

    @Composable
    fun rememberJumpProgress(
        repeatInterval: Int = 300,
        repeatDelay: Long = 500
    ): State<Float> {

        val animatable = remember { Animatable(0f) }

        // Keyed on Unit, so the loop starts once and stops when the composable leaves. New
        // repeatInterval or repeatDelay values do not restart it.
        LaunchedEffect(Unit) {
            // Animation sequence:
            // 1. 0 -> 1 (Up)
            // 2. 1 -> 0 (Down)
            // 3. Wait repeatDelay milliseconds
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = repeatInterval,
                    easing = FastOutSlowInEasing
                )
            )
            // The first rise sits outside the loop, so each pass runs fall, pause, rise. With the
            // defaults that is 300 + 500 + 300 ms.
            while (true) {
                animatable.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = repeatInterval,
                        easing = LinearEasing
                    )
                )

                delay(repeatDelay)

                // Jump again
                animatable.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = repeatInterval,
                        easing = FastOutSlowInEasing
                    )
                )
            }
        }

        return remember {
            derivedStateOf { animatable.value }
        }
    }
}
