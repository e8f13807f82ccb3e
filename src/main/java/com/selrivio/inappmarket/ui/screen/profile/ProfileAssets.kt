/*
 * Bundles two painters and a list-item background modifier into one value that is visible only
 * within this file.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.Modifier

private data class ProfileAssets(
    val toolbarBgPainter: Painter,
    val containerListItemBgModifier: Modifier,
    val editPencilPainter: Painter,
)
