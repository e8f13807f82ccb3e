/*
 * A ProgressBar that paints a text label over itself after the bar draws. The label starts from a
 * string resource and the accent colour, and setText and setTextColor can change it. Each draw
 * sets the size and bold typeface, then places the label.
 */
package com.selrivio.daldevan.view.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import app.feedback.FontLoader
import app.resources.ColorIds
import app.resources.StringIds
import com.selrivio.inappmarket.R

class TextProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : ProgressBar(context, attrs) {

    private var text: String = resources.getString(StringIds.progressText)
    private val textPaint: Paint =Paint()

    init {
        textPaint.color =context.resources.getColor(ColorIds.accent)
    }

    /**
     * Synchronized on the view, like setText, so the label cannot be swapped while this draw reads
     * it.
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        textPaint.textSize = context.resources.getDimension(R.dimen.text_18)
        textPaint.typeface = FontLoader.instance.loadBoldFont(context)
        // Draw the text in the center of the progress bar
        val x = (width / 2) - rect.centerX()
        // Text bounds are relative to the baseline. A top of -12 and a bottom of 0 give centerY
        // -6, so in a 40-pixel view the baseline lands at 26.
        val y = (height / 2) - rect.centerY()
        canvas.drawText(text, x.toFloat(), y.toFloat(), textPaint)
    }

    @Synchronized
    fun setText(text: String) {
        this.text = text
        drawableStateChanged()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        drawableStateChanged()
    }
}
