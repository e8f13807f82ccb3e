package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.ui.graphics.Color

/**
 * Private to this file, so no other file can create particles.
 */
private class Particle(
    val vx: Float,
    val vy: Float,
    val r: Float,
    val color: Color,
    val rot0: Float,
    val vr: Float
)
