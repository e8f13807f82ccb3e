/*
 * Bundles a view with its end translation, scale range, duration and delay for animating it.
 */
package com.selrivio.badges.view

import android.view.View

internal data class WeeklyGemSpec(
    val view: View,
    val endTranslationX: Float,
    val endTranslationY: Float,
    val duration: Long,
    val delay: Long,
    val startScale: Float,
    val endScale: Float
)
