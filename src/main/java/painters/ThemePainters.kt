package painters

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import app.resources.ResIdsTwo

/**
 * Painters THEME_1 hands to the SDK screens in place of a drawable: its light-to-dark surface
 * gradient, top to bottom for cards and left to right for rows (the colours of THEME_1's popup
 * and row modifiers).
 */
object ThemePainters {

    @Composable
    fun cardPainter(): Painter = FillPainter(
        Brush.verticalGradient(listOf(colorResource(ResIdsTwo.surfaceLight1), colorResource(ResIdsTwo.surfaceDark1)))
    )

    @Composable
    fun rowPainter(): Painter = FillPainter(
        Brush.horizontalGradient(listOf(colorResource(ResIdsTwo.surfaceLight1), colorResource(ResIdsTwo.surfaceDark1)))
    )
}

/**
 * Fills the size it is drawn at. It has no intrinsic size: a gradient brush's is 0 on one axis,
 * which ContentScale.Crop/Fit turn into a NaN draw size (the screens' header images crashed).
 */
private class FillPainter(private val brush: Brush) : Painter() {
    override val intrinsicSize: Size get() = Size.Unspecified
    override fun DrawScope.onDraw() = drawRect(brush)
}
