/*
 * Draws one straight line between two screen points on a transparent surface view placed on top.
 * setPoints moves the ends and requests a redraw, and onDraw paints the line with the colour
 * resource and a fixed stroke width, logging any failure instead of throwing.
 */
package app.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.SurfaceView
import app.feedback.ErrorLogger
import com.selrivio.inappmarket.R
import com.selrivio.daldevan.model.Point

class LineView : SurfaceView {

    // Colour resource used to paint the line
    val color: Int

    // Stores the starting points of line
    var startX = 0f
    var startY = 0f

    // Stores the end points of line
    var endX = 0f
    var endY = 0f

    constructor(
        context: Context, start: Point, end: Point, color: Int
    ) : super(context) {
        setBackgroundColor(Color.TRANSPARENT)
        setZOrderOnTop(true)
        this.startX = start.x
        this.startY = start.y
        this.endX = end.x
        this.endY = end.y
        this.color = color
    }

    /**
     * invalidate schedules onDraw, which then draws with the new ends.
     */
    fun setPoints(startX: Float, startY: Float, endX: Float, endY: Float) {
        this.startX = startX
        this.startY = startY
        this.endX = endX
        this.endY = endY
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // A new Paint is built on every draw, resolving the colour resource each time.
            val paint = Paint()
            paint.color = resources.getColor(color)
            paint.strokeWidth = resources.getDimension(R.dimen.line_3)
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            canvas.drawLine(startX, startY, endX, endY, paint)
        }catch (e:Exception)
        {
            // Errors are logged under GameBoard's simple name, not this class's.
            ErrorLogger.logError(GameBoard::class.java.simpleName, e)
        }
    }
}
