/*
 * Groups a fixed palette of Compose Color values under named roles so that it can be passed around
 * as one value. Because it is a data class, two palettes are equal when their colors match, and
 * copy can make a variant that changes single entries.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No property has a default, so every construction must supply all twenty-seven colors.
 */
data class SelriVioColors(
    val highlightedBackground: Color,
    val darkBackground: Color,
    val background: Color,
    val textColor: Color,
    val disabledTextColor: Color,
    val darkestHighlightedTextColor: Color,
    val darkHighlightedTextColor: Color,
    val highlightedTextColor: Color,
    val extraDarkTransparent: Color,
    val darkTransparent: Color,
    val semiTransparent: Color,
    val lightTransparent: Color,
    val darkBlueTransparent: Color,
    val lightGreenTransparent: Color,
    val systemSheetBGColor: Color,
    val systemSheetTextColor: Color,
    val systemSheetSecondaryTextColor: Color,
    val boardColorBlue: Color,
    val boardColorRed: Color,
    val boardColorGreen: Color,
    val boardColorYellow: Color,
    val shadowColor: Color,
    val boardColorSquare: Color,
    val diceOverlayColor: Color,
    val yellowColor: Color,
    val lightBlackColor: Color,
    val lightWhiteColor: Color
)
