/*
 * Draws a dashed ring inside the view and spins the whole view with an endless linear rotation. On
 * attach, the parent becomes the anchor and gets a global layout listener. Each layout pass, and
 * each refreshAnimation call, runs syncAnimation, which starts the spin while the parent is
 * visible and cancels it otherwise. Detaching removes the listener and cancels the animator.
 */
package com.selrivio.daldevan.view.utils

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.selrivio.inappmarket.R
import colors.ColorRes
import kotlin.math.min

class DashedCircularLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private var anchorView: View? = null
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, ColorRes.dashColor)
        strokeWidth = context.resources.getDimension(R.dimen.padding_10)
        pathEffect = DashPathEffect(
            floatArrayOf(
                context.resources.getDimension(R.dimen.padding_12),
                context.resources.getDimension(R.dimen.padding_8)
            ),
            0f
        )
    }

    /**
     * Animates this view's own rotation property, so it turns the view about its pivot: one full
     * turn every 5 seconds, repeating forever.
     */
    private val rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 5000L
        repeatCount = ObjectAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The stroke is centred on the path, so half its width is taken off each side to keep it
        // inside the bounds; for example, a 100px view with a 10px stroke gives radius 45 and an
        // outer edge at 50.
        val radius = (min(width, height) - dashPaint.strokeWidth) / 2

        val centerX = width / 2f
        val centerY = height / 2f

        canvas.drawCircle(centerX, centerY, radius, dashPaint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        anchorView = parent as? View
        anchorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        syncAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        rotationAnimator.cancel()
    }

    fun refreshAnimation() {
        syncAnimation()
    }

    // Runs the rotation only while the parent view is visible
    private fun syncAnimation() {
        // A missing or non-View parent leaves the anchor null, which counts as not visible.
        val visible = anchorView?.visibility == View.VISIBLE
        if (visible && !rotationAnimator.isRunning) {
            rotationAnimator.start()
        } else if (!visible && rotationAnimator.isRunning) {
            rotationAnimator.cancel()
        }
    }

    /**
     * The same listener instance is added on attach and removed on detach, so removal finds it.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        syncAnimation()
    }
}
