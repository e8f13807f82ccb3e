/*
 * Draws a dashed ring that fills the smaller side of the view and spins it forever, one turn every
 * five seconds, through an ObjectAnimator on the view's rotation. On attach the view registers a
 * global-layout listener on its parent's view tree. After each layout pass,
 * checkAndUpdateAnimation starts the animator while the parent is VISIBLE and cancels it
 * otherwise. startAnimation and stopAnimation drive the animator directly, without that visibility
 * check. Detaching removes the listener and cancels the spin.
 */
package com.selrivio.sdk.utils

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

class DashedCircularLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.yellow_color)
        strokeWidth = context.resources.getDimension(R.dimen.padding_10)
        pathEffect = DashPathEffect(
            floatArrayOf(
                context.resources.getDimension(R.dimen.padding_12),
                context.resources.getDimension(R.dimen.padding_8)
            ), 0f
        )
    }

    /**
     * Animates View.rotation, so the whole view turns around its pivot, which is the center by
     * default.
     */
    private val rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 5000
        repeatCount = ObjectAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    private var parentView: View? = null

    private val parentVisibilityListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkAndUpdateAnimation()
    }

    private fun checkAndUpdateAnimation() {
        // A null parent counts as not visible, so the spin only runs under a View parent that is
        // VISIBLE.
        val isParentVisible = parentView?.visibility == VISIBLE
        if (isParentVisible && !rotateAnimator.isRunning) {
            rotateAnimator.start()
        } else if (!isParentVisible && rotateAnimator.isRunning) {
            rotateAnimator.cancel()
        }
    }

    fun animateView() {
        checkAndUpdateAnimation()
    }

    /** Starts the turning; the loaders call it right after making their container visible. */
    fun startAnimation() {
        if (!rotateAnimator.isRunning) {
            rotateAnimator.start()
        }
    }

    /** Stops the turning; the loaders call it when they hide their container. */
    fun stopAnimation() {
        rotateAnimator.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent can be a non-View ViewParent at the window root; in that case nothing is
        // registered.
        parentView = parent as? View
        parentView?.viewTreeObserver?.addOnGlobalLayoutListener(parentVisibilityListener)
        checkAndUpdateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView?.viewTreeObserver?.removeOnGlobalLayoutListener(parentVisibilityListener)
        rotateAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centered on the path, so taking the stroke width off keeps it inside the
        // view: a 200x300 view with a 10px stroke gets radius 95, and the outer edge lands at 100.
        val radius = (width.coerceAtMost(height) - paint.strokeWidth) / 2
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, paint)
    }
}
