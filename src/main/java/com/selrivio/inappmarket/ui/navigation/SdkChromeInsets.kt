package com.selrivio.inappmarket.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bottom inset reserved for the host banner slot; defaults to 0.dp.
 */
val LocalSdkBannerBottomInset = compositionLocalOf { 0.dp }

/**
 * Adds bottom padding of [LocalSdkBannerBottomInset] plus [extraBottom].
 */
@Composable
fun androidx.compose.ui.Modifier.sdkBannerBottomPadding(extraBottom: Dp = 0.dp): androidx.compose.ui.Modifier {
    // Reads the local at call time, so with no provider only extraBottom applies. For example, an
    // inset of 56.dp and extraBottom of 8.dp give 64.dp of padding.
    return padding(bottom = LocalSdkBannerBottomInset.current + extraBottom)
}
