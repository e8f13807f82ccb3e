package painters

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.BrushPainter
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
    fun cardPainter(): Painter = BrushPainter(
        Brush.verticalGradient(listOf(colorResource(ResIdsTwo.surfaceLight1), colorResource(ResIdsTwo.surfaceDark1)))
    )

    @Composable
    fun rowPainter(): Painter = BrushPainter(
        Brush.horizontalGradient(listOf(colorResource(ResIdsTwo.surfaceLight1), colorResource(ResIdsTwo.surfaceDark1)))
    )
}
