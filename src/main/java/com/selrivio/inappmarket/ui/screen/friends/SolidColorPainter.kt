/*
 * Paints one solid color over whatever area it is given, and reports no intrinsic size so that
 * layout decides its bounds.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

private class SolidColorPainter(
    private val color: Color
) : Painter() {
    override val intrinsicSize: Size = Size.Unspecified
    override fun DrawScope.onDraw() {
        // A zero or negative width or height draws nothing.
        if (size.width <= 0f || size.height <= 0f) return
        drawRect(color = color, size = size)
    }
}
