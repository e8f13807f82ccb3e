/*
 * Draws a vertical reel of player icons that scrolls until a matched avatar URL arrives, then puts
 * that avatar in the slot just below centre and glides it to rest at the centre. A frame loop
 * advances a shared spin value. A second effect freezes that value and animates an extra offset.
 * The Box adds the two into one phase, which translationYUnits turns into each icon's shift.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import com.selrivio.sdk.utils.SDKUiUtils

// Spin speed in icon units per nanosecond of frame time.
private const val SPIN_SPEED = 3.0000002e-10f

/**
 * Reel-style matchmaking animation. Once the matched avatar is known, the spin stops and the snap
 * animation moves the landing icon to y = 0.
 */
@Composable
fun MatchMakingLoaderCompose(
    matchedAvatarUrl: String?,
    modifier: Modifier = Modifier,
    iconCount: Int = 8,
    swapOutIconNumber: Int = 9
) {
    val context = LocalContext.current
    // Maps each slot from 0 until iconCount to a bitmap and is loaded once. It is a state map so
    // that replacing a slot redraws the reel.
    val bitmaps = remember {
        mutableStateMapOf<Int, Bitmap?>().apply {
            repeat(iconCount) { index ->
                put(index, SDKUiUtils.getBitmap(context, "player_icons/icon${index + 1}.png"))
            }
        }
    }

    val logicSpin = remember { mutableFloatStateOf(0f) }
    val centerOffset = remember { Animatable(0f) }
    // Set true when the match lands. This ends the frame loop, and any later avatar URL is
    // ignored.
    val gameState = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        var lastFrameTime = 0L
        while (!gameState.value) {
            // The first frame only records its timestamp, so the spin starts from zero elapsed
            // time. Negative gaps are clamped to zero.
            withFrameNanos { frameTime ->
                if (lastFrameTime != 0L) {
                    val dt = (frameTime - lastFrameTime).coerceAtLeast(0L) * SPIN_SPEED
                    logicSpin.floatValue += dt
                }
                lastFrameTime = frameTime
            }
        }
    }

    LaunchedEffect(matchedAvatarUrl) {
        // A null URL keeps the reel spinning.
        if (matchedAvatarUrl == null || gameState.value) return@LaunchedEffect

        val spin = logicSpin.floatValue

        // Picks the first slot whose position is in (1, 2.25], and falls back to slot 0 if none
        // is. With 8 icons and spin 0.5, slot 3 is at 3 - 0.5 - 1 = 1.5 and is chosen.
        var destinationSlot = 0
        for (index in 0 until iconCount) {
            val position = translationYUnits(index, spin, iconCount)
            if (position > 1f && position <= 2.25f) {
                destinationSlot = index
                break
            }
        }

        val avatarBitmap = SDKUiUtils.getBitmap(context, matchedAvatarUrl)
        // If the avatar fails to load, the stock icons stay, but the reel still stops and snaps.
        if (avatarBitmap != null) {
            // If the avatar is one of the stock icons in another slot, swap that slot out so it isn't shown twice.
            for (index in 0 until iconCount) {
                if ("player_icons/icon${index + 1}.png" == matchedAvatarUrl && index != destinationSlot) {
                    bitmaps[index] = SDKUiUtils.getBitmap(context, "player_icons/icon$swapOutIconNumber.png")
                    break
                }
            }

            bitmaps[destinationSlot] = avatarBitmap
        }
        gameState.value = true

        // Adding this position to the phase brings the slot to 0. In the example the phase becomes
        // 2.0, so slot 3 maps to 3 - 2 - 1 = 0.
        val endPosition = translationYUnits(destinationSlot, spin, iconCount)

        centerOffset.animateTo(
            targetValue = endPosition,
            animationSpec = tween(
                durationMillis = 1000,
                easing = LinearEasing
            )
        )
    }

    // Each icon is offset vertically by its reel position, in units of the container height.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Reading both values here recomposes the reel on each spin step and animation frame.
        val phase = logicSpin.floatValue + centerOffset.value

        for (index in 0 until iconCount) {
            val bitmap: Bitmap? = bitmaps[index]
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // The shift is applied in the graphics layer, so size.height is the
                            // laid-out image height.
                            translationY = translationYUnits(index, phase, iconCount) * size.height
                        }
                )
            }
        }
    }
}

/**
 * Wraps index - phase into [0, iconCount) and subtracts one, giving a position in [-1, iconCount -
 * 1). For index 0, phase 0.5 and 8 icons, this gives 7.5 - 1 = 6.5.
 */
private fun translationYUnits(index: Int, phase: Float, iconCount: Int): Float {
    val rosterLength = iconCount.toFloat()
    val normalised = ((index - phase) % rosterLength + rosterLength) % rosterLength
    return normalised - 1f
}
