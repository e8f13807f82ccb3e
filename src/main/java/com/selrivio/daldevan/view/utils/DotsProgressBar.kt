/*
 * A View that draws a centred row of dotsCount circles. The dot at activeDotIndex is drawn with
 * the accent paint and the rest with a faint paint. The index and step fields are internal, so
 * DotsAnimationRunnable can reach them; it receives this view and is posted to the view's Handler.
 * restartAnimation clears the highlight and posts the runnable again, and the constructor already
 * calls it once. onMeasure sets the height to one dot diameter plus vertical padding.
 */
package com.selrivio.daldevan.view.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import app.resources.ColorIds
import com.selrivio.inappmarket.R

class DotsProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private  var  dotRadius = 0f
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the view.
     */
    internal val handler = Handler()
    /**
     * Gap in pixels between neighbouring dots.
     */
    private val dotSpacing = 4
    internal var activeDotIndex = 0
    internal var dotsCount = 3
    internal var animationStep = 1
    private val animator = DotsAnimationRunnable(this)

    init {
        init(context)
    }

    private fun init(context: Context) {
        dotRadius = context.resources.getDimension(R.dimen.padding_5)
        activePaint.style = Paint.Style.FILL
        activePaint.color = context.resources.getColor(ColorIds.accent)
        inactivePaint.style = Paint.Style.FILL
        inactivePaint.color = 0x33000000

        restartAnimation()

    }

    fun restartAnimation() {
        // -1 matches no index in onDraw's loop, so every dot draws inactive until the index
        // changes.
        activeDotIndex = -1
        // Removing first means a restart does not leave an earlier pending post queued next to the
        // new one.
        handler.removeCallbacks(animator)
        handler.post(animator)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Centres the row: n dots take 2r * n plus (n - 1) gaps. Example: width 200, r 5, n 3
        // gives (200 - 30 - 8) / 2 + 5 = 86.
        var startingX =
            (viewWidth.toFloat() - (dotRadius * 2.0f) * dotsCount - (dotsCount - 1) * dotSpacing) / 2.0f + dotRadius
        val centerY = (viewHeight / 2).toFloat()
        for (i in 0 until dotsCount) {
            if (i == activeDotIndex) {
                canvas.drawCircle(startingX, centerY, dotRadius, activePaint)
            } else {
                canvas.drawCircle(startingX, centerY, dotRadius, inactivePaint)
            }
            // Each step adds one diameter plus the gap. In the example above, the centres are 86,
            // 100 and 114, symmetric about 100.
            startingX += (dotRadius * 2) + dotSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored, and dotRadius is truncated: radius 5.5 with no padding gives
        // 10.
        viewHeight = dotRadius.toInt() * 2 + paddingBottom + paddingTop
        setMeasuredDimension(viewWidth, viewHeight)
    }

    fun setDotsCount(count: Int) {
        // The new count is read on the next onDraw; the measured height does not depend on it.
        dotsCount = count
    }
}
