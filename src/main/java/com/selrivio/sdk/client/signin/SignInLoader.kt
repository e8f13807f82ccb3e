/*
 * Shows a full-width loading overlay: a dark background that takes all clicks, with a circular
 * progress spinner in the centre tinted by the caller's color.
 */
package com.selrivio.sdk.client.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * The caller's modifier comes first in the chain, so any size or padding it sets applies before
 * fillMaxWidth, the background and the click absorber. Only the width is forced to fill, so
 * without a height from the caller the box wraps the spinner.
 */
@Composable
fun SignInLoader(color: Color, modifier: Modifier = Modifier) {
    val dimension = SelriVioTheme.dimension
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.bg_dark))
            // Swallows touches so the content behind the loader can't be used
            .clickable(interactionSource = null, indication = null, onClick = { }),
        contentAlignment = Alignment.Center
    ) {
        // The spinner's size is the theme's dimension.icon_48 and its tint is the color argument.
        // The background stays R.color.bg_dark whatever color is passed.
        CircularProgressIndicator(
            modifier = Modifier.size(dimension.icon_48),
            color = color
        )
    }
}
