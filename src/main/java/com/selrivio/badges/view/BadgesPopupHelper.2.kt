package com.selrivio.badges.view

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.selrivio.inappmarket.databinding.LeagueBadgeRevealViewBinding

/**
 * Resets alpha, translation and scale first, so every run starts from the layout position at
 * startScale, whatever state an earlier run left behind. The views stay at their end values
 * afterwards.
 */
private fun animateWeeklyGem(spec: WeeklyGemSpec) {
    spec.view.visibility = View.VISIBLE
    spec.view.alpha = 1f
    spec.view.translationX = 0f
    spec.view.translationY = 0f
    spec.view.scaleX = spec.startScale
    spec.view.scaleY = spec.startScale

    spec.view.animate()
        .translationX(spec.endTranslationX)
        .translationY(spec.endTranslationY)
        .scaleX(spec.endScale)
        .scaleY(spec.endScale)
        .setDuration(spec.duration)
        .setStartDelay(spec.delay)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

/**
 * Converts dp to pixels. For example, 40 dp at density 2.0 gives 80 px.
 */
private fun dpToPx(context: android.content.Context, value: Float): Float {
    return value * context.resources.displayMetrics.density
}

/**
 * Offsets are in dp so the burst spans the same physical distance on every screen. Negative X
 * moves left and negative Y moves up. Start delays stagger the gems, and the last one settles at
 * 690 ms (ivGemLeftLarge: 140 delay + 550 duration).
 */
internal fun animateWeeklyGemBursts(context: android.content.Context, binding: LeagueBadgeRevealViewBinding) {
    val gemSpecs = listOf(

        WeeklyGemSpec(
            view = binding.ivGemCenterLarge,
            endTranslationX = 0f,
            endTranslationY = -dpToPx(context, 40f),
            duration = 350,
            delay = 300,
            startScale = 1f,
            endScale = 1f
        ),

        WeeklyGemSpec(
            view = binding.ivGemLeftLarge,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 110f),
            duration = 550,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.8f
        ),

        WeeklyGemSpec(
            view = binding.ivGemCenterSmallLeft,
            endTranslationX = -dpToPx(context, 70f),
            endTranslationY = -dpToPx(context, 60f),
            duration = 500,
            delay = 90,
            startScale = 1f,
            endScale = 0.5f
        ),

        WeeklyGemSpec(
            view = binding.ivGemFarLeft,
            endTranslationX = -dpToPx(context, 110f),
            endTranslationY = -dpToPx(context, 180f),
            duration = 500,
            delay = 50,
            startScale = 1f,
            endScale = 0.6f
        ),

        WeeklyGemSpec(
            view = binding.ivGemTinyLeft,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 240f),
            duration = 350,
            delay = 320,
            startScale = 1f,
            endScale = 0.3f
        ),

        WeeklyGemSpec(
            view = binding.ivGemRightLarge,
            endTranslationX = dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 120f),
            duration = 500,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.75f
        ),

        WeeklyGemSpec(
            view = binding.ivGemCenterSmallRight,
            endTranslationX = dpToPx(context, 90f),
            endTranslationY = -dpToPx(context, 50f),
            duration = 500,
            delay = 110,
            startScale = 1f,
            endScale = 0.55f
        ),

        WeeklyGemSpec(
            view = binding.ivGemFarRight,
            endTranslationX = dpToPx(context, 120f),
            endTranslationY = -dpToPx(context, 200f),
            duration = 520,
            delay = 60,
            startScale = 1f,
            endScale = 0.5f
        ),

        WeeklyGemSpec(
            view = binding.ivGemTinyRight,
            endTranslationX = dpToPx(context, 60f),
            endTranslationY = -dpToPx(context, 230f),
            duration = 300,
            delay = 340,
            startScale = 1f,
            endScale = 0.25f
        )
    )
    // All animators start now. Their order in the list does not matter, because each spec's delay
    // sets its timing.
    gemSpecs.forEach { animateWeeklyGem(it) }
}
