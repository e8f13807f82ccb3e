/*
 * A View that draws a filled pie wedge for progress as a share of maxProgress. onMeasure builds a
 * square rectangle centred in the view and sized from the smaller side. setProgress turns the
 * value into a whole percentage, which picks one of three colours and a sweep angle, and then asks
 * for a redraw. onDraw paints the wedge from the top.
 */
package com.selrivio.daldevan.view.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.resources.ColorIds
import kotlin.math.min

class CircleProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var sweepAngle = 0
    var maxProgress = 100
    private var currentProgress = 0
    private val path: Path = Path()
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Assigned only in onMeasure, so a measure pass must run before onDraw reads it.
     */
    private lateinit var progressRect: RectF
    private lateinit var progressPaint: Paint

    init {
        initPaint()
    }

    private fun initPaint() {
        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.FILL
        progressPaint.color = context.resources.getColor(ColorIds.progressHigh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock. The negated
        // sweep draws counterclockwise, and useCenter true closes the arc to the centre as a
        // slice.
        canvas.drawArc(progressRect, -90F, -sweepAngle.toFloat(), true, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Integer halving of the smaller side: 301 by 200 gives radius 100, so the circle fits the
        // shorter dimension.
        val radius = min(desiredWidth, desiredHeight) / 2
        path.reset()
        centerX = (desiredWidth / 2.0).toFloat()
        centerY = (desiredHeight / 2.0).toFloat()
        progressRect = RectF(
            centerX - radius, centerY - radius,
            centerX + radius, centerY + radius
        )
    }

    fun setProgress(progress: Int) {
        currentProgress = progress
        // Integer division truncates: progress 30 of maxProgress 200 gives 15, which falls in the
        // middle colour band. maxProgress is the divisor and must be non-zero.
        val percentage = currentProgress * 100 / maxProgress
        if (percentage < 15)
            progressPaint.color = context.resources.getColor(ColorIds.progressLow)
        else if (percentage < 45)
            progressPaint.color = context.resources.getColor(ColorIds.progressMedium)
        else
            progressPaint.color = context.resources.getColor(ColorIds.progressHigh)
        // A percentage of 15 gives 15 * 360 / 100 = 54 degrees. Nothing clamps the percentage, so
        // progress above maxProgress yields more than 360.
        sweepAngle = percentage * 360 / 100
        invalidate()
    }
}
