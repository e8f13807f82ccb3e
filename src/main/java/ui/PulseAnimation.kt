package ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/**
 * Endless pulse for Compose images: one shared state (0 to 1 and back) drives any number of
 * modifiers, each scaling its element between 1 and its own maximum.
 */
object PulseAnimation {

    @Composable
    fun rememberPulse(): State<Float> =
        rememberInfiniteTransition(label = "pulse").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
            label = "pulse"
        )

    /** Pads the element by [padding] (room to grow) and scales it from 1 up to [maxScale]. */
    fun pulse(modifier: Modifier, pulse: State<Float>, padding: Dp, maxScale: Float): Modifier =
        modifier.padding(padding).graphicsLayer {
            val scale = 1f + (maxScale - 1f) * pulse.value
            scaleX = scale
            scaleY = scale
        }
}
