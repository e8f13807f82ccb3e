/*
 * Paints one rounded rectangle that fills the whole draw area in a single color, with equal x and
 * y corner radii in pixels.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal class RoundedFillPainter(
    private val fill: Color,
    private val cornerRadiusPx: Float,
) : Painter() {
    /**
     * An unspecified intrinsic size means the painter has no size of its own and takes the bounds
     * it is given.
     */
    override val intrinsicSize: Size
        get() = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawRoundRect(
            color = fill,
            size = size,
            cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
        )
    }
}
