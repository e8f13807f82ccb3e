package com.selrivio.inappmarket.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

object SelriVioTheme {
    val colors: SelriVioColors
        @Composable
        get() = selriVioColors

    val typography: SelriVioTypography
        @Composable
        get() = selriVioTypography

    val shapes: SelriVioShapes
        @Composable
        get() = selriVioShapes

    val dimension: SelriVioDimension
        get() = selriVioDimension

    /**
     * `SelriVioTheme { … }`: runs [content] with the theme's text colour as the default content
     * colour (the theme's values themselves are read straight from this object).
     */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        CompositionLocalProvider(LocalContentColor provides colors.textColor, content = content)
    }
}
