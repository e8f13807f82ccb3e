package com.selrivio.inappmarket.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * `SelriVioTheme { … }`: runs [content] with the theme's text colour as the default content colour
 * (the theme's values themselves are read straight from [SelriVioTheme]).
 */
@Composable
operator fun SelriVioTheme.invoke(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides colors.textColor, content = content)
}
