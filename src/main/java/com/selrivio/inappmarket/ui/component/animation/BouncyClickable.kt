/*
 * Gives an element a tap handler whose only feedback is a springy scale: the clickable reports
 * presses into one interaction source, the press state read from that source picks the target
 * scale, and the animated scale is drawn through a graphics layer.
 */
package com.selrivio.inappmarket.ui.component.animation

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Clickable without a ripple: the element shrinks a little while pressed and springs back on
 * release, then onClick runs.
 */
fun Modifier.bouncyClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // Reads the same source the clickable is given, so this is true while a finger is down on this
    // element.
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy),
        label = "bouncyClickable"
    )
    this
        .graphicsLayer {
            // This scale only affects drawing: at 0.92 a 100 dp element draws at 92 dp, while its
            // measured size and its neighbours stay put.
            scaleX = scale
            scaleY = scale
        }
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}
