/*
 * Paints a rounded rectangle fill, then a stroked outline in another color, both using the same
 * corner radius. The outline is moved in by half the stroke width and shrunk by the full width, so
 * the centered stroke stays inside the bounds.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter

internal class RoundedFillStrokePainter(
    private val fill: Color,
    private val strokeColor: Color,
    private val strokeWidthPx: Float,
    private val cornerRadiusPx: Float,
) : Painter() {
    override val intrinsicSize: Size
        get() = Size.Unspecified

    override fun DrawScope.onDraw() {
        val rr = CornerRadius(cornerRadiusPx, cornerRadiusPx)
        drawRoundRect(color = fill, size = size, cornerRadius = rr)
        // For example, with strokeWidthPx 4 on a 100x40 area, the outline rectangle starts at
        // (2,2) and is 96x36. Its outer stroke edge then meets the bounds exactly, and nothing is
        // clipped.
        val inset = strokeWidthPx / 2f
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidthPx, size.height - strokeWidthPx),
            cornerRadius = rr,
            style = Stroke(width = strokeWidthPx),
        )
    }
}
