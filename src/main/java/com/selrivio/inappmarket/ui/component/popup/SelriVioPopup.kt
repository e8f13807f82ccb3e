/*
 * Shows a modal popup over a dimmed full-screen scrim. SelriVioPopup handles back presses, the
 * keyboard inset and the animated entry and exit, then hands the card body to PopupCard. The
 * caller owns visibility: `visible` drives both the back handler and the animation flag, and
 * onPopupDismissRequest fires on back press or on a close-icon click. PopupCard paints either the
 * caller's header or two theme layers behind the content, sized to match it.
 */
package com.selrivio.inappmarket.ui.component.popup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.ui.unit.Dp
import androidx.activity.compose.BackHandler
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

@Composable
internal fun SelriVioPopup(
    onPopupDismissRequest: () -> Unit,
    showCloseIcon: Boolean = true,
    visible: Boolean = true,
    horizontalPadding: Dp = SelriVioTheme.dimension.padding_44,
    cardPadding: Dp = SelriVioTheme.dimension.padding_12,
    header: (@Composable (Modifier) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val colorScheme = SelriVioTheme.colors
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    // Bottom IME inset in pixels
    val imeBottomPx = with(density) { WindowInsets.ime.getBottom(density) }
    // With the keyboard open, the card is anchored to the bottom of the padded area so it sits
    // just above the IME. Otherwise it is centered.
    val contentAlignment = if (imeBottomPx > 0) Alignment.BottomCenter else Alignment.Center
    // Back dismisses only while visible is true. When it is false, the back press falls through to
    // other handlers.
    BackHandler(
        enabled = visible,
        onBack = { onPopupDismissRequest() },
    )
    // The padding comes after background, so the scrim still covers the whole screen while the
    // content area shrinks by the IME height.
    Box(
        modifier = Modifier
            .background(color = colorScheme.semiTransparent)
            .fillMaxSize()
            .padding(
                bottom = with(density) { imeBottomPx.toDp() },
            ),
        contentAlignment = contentAlignment,
    ) {
        // This click doesn't needed but without this if click area is out of inner content then it will pass click to previous screen.
        Box(Modifier.fillMaxSize().bouncyClickable(onClick = {}))
        // animateIn starts false and is copied from visible inside an effect. That way, even when
        // visible is true on first composition, AnimatedVisibility sees a false-to-true change and
        // plays the enter animation instead of showing the card at once.
        var animateIn by remember { mutableStateOf(false) }
        LaunchedEffect(visible) {
            animateIn = visible
        }
        // Enter and exit both pair a 300 ms fade with a scale from or to 30 percent.
        AnimatedVisibility(
            visible = animateIn,
            enter = fadeIn(tween(300)) + scaleIn(tween(300), initialScale = 0.3f),
            exit = fadeOut(tween(300)) + scaleOut(tween(300), targetScale = 0.3f),
        ) {
            Box(Modifier.padding(horizontal = horizontalPadding)) {
                PopupCard(
                    content = content,
                    padding = cardPadding,
                    header = header,
                )
                if (showCloseIcon){
                    // The offset of padding_24 right and up lets the icon overhang the card's
                    // top-end corner. sizeIn keeps the touch area at least icon_48 square.
                    IconWord(
                        word = "Close",
                        painter = ComposeThemeHelper.painter(6),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = dimension.padding_24, y = -dimension.padding_24)
                            .sizeIn(minWidth = dimension.icon_48, minHeight = dimension.icon_48)
                            .padding(top = dimension.padding_12, end = dimension.padding_12)
                            .bouncyClickable(onClick = { onPopupDismissRequest() })
                    )
                }
            }
        }
    }
}

/**
 * Lays background layers and content in one Box. Only the content is measured normally, and every
 * layer uses matchParentSize, so the content alone sets the card's height.
 */
@Composable
private fun PopupCard(
    padding: Dp,
    header: (@Composable (Modifier) -> Unit)?,
    content: @Composable () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = Modifier.fillMaxWidth()) {
        if (header!=null){
            // The header gets a matchParentSize modifier, so it fills the card behind the content
            // without affecting its measured size.
            header(Modifier.matchParentSize())
        }else{
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .then(ComposeThemeHelper.modifier(1011))
            )
            // This layer is inset by padding_4 and drawn over the previous one.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .padding(dimension.padding_4)
                    .then(ComposeThemeHelper.modifier(1010))
            )
        }
        Box(
            modifier=Modifier.padding(horizontal = padding)
        ) {
            content()
        }
    }
}
