package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.ui.graphics.Color

/**
 * One confetti particle of the buddy celebration.
 */
internal class Particle(
    val vx: Float,
    val vy: Float,
    val r: Float,
    val color: Color,
    val rot0: Float,
    val vr: Float
)
