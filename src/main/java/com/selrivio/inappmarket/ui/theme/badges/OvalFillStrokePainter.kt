/*
 * Paints a filled oval over the whole draw area, then draws a stroked outline in a second color on
 * top of it.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter

internal class OvalFillStrokePainter(
    private val fill: Color,
    private val strokeColor: Color,
    private val strokeWidthPx: Float,
) : Painter() {
    override val intrinsicSize: Size
        get() = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawOval(color = fill, size = size)
        // The stroke is centered on its path, so the outline is moved in by half its width. With a
        // 2 px stroke on a 40x40 area, the outline oval is 38x38 at (1,1), and its outer edge
        // reaches 0 and 40.
        val inset = strokeWidthPx / 2f
        drawOval(
            color = strokeColor,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidthPx, size.height - strokeWidthPx),
            style = Stroke(width = strokeWidthPx),
        )
    }
}
