package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Width/height limit of the country dropdown in the edit-profile popup. */
val SelriVioDimension.popup_height_250: Dp
    get() = 250.dp
