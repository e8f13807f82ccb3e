/*
 * Builds the theme objects as internal top-level values. They are created once, when the file's
 * class first loads, and every reader shares them. Colours are literal ARGB values, so the first
 * two hex digits are alpha: 0xCC000000 is black at 80% opacity. Every text style goes through one
 * helper, so the font family and the unit stay the same across the scale.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The values SelriVioTheme hands to the Compose screens: one palette, one type scale (xs 12 sp up
 * to xxxxl 32 sp; SemiBold or Regular; WithLine struck through), three corner sizes and the
 * dimension scale.
 */
internal val selriVioColors = SelriVioColors(
    highlightedBackground = Color(0xFF3B2A6B),
    darkBackground = Color(0xFF140C2E),
    background = Color(0xFF22164A),
    textColor = Color(0xFFFFFFFF),
    disabledTextColor = Color(0xFF9E9E9E),
    darkestHighlightedTextColor = Color(0xFFB8860B),
    darkHighlightedTextColor = Color(0xFFE0A800),
    highlightedTextColor = Color(0xFFFFD54F),
    extraDarkTransparent = Color(0xCC000000),
    darkTransparent = Color(0x99000000),
    semiTransparent = Color(0x66000000),
    lightTransparent = Color(0x33FFFFFF),
    darkBlueTransparent = Color(0x990D1B4C),
    lightGreenTransparent = Color(0x3376FF03),
    systemSheetBGColor = Color(0xFFF2F2F7),
    systemSheetTextColor = Color(0xFF000000),
    systemSheetSecondaryTextColor = Color(0xFF6E6E73),
    boardColorBlue = Color(0xFF2979FF),
    boardColorRed = Color(0xFFE53935),
    boardColorGreen = Color(0xFF43A047),
    boardColorYellow = Color(0xFFFDD835),
    shadowColor = Color(0x40000000),
    boardColorSquare = Color(0xFFF5DEB3),
    diceOverlayColor = Color(0x80000000),
    yellowColor = Color(0xFFFFC107),
    lightBlackColor = Color(0xFF454545),
    lightWhiteColor = Color(0xFFF5F5F5),
)

/**
 * Every style uses the SansSerif family and takes its size in whole sp; a null decoration means
 * none. Example: style(12, FontWeight.SemiBold, decoration = TextDecoration.LineThrough) gives the
 * 12 sp struck-through style.
 */
private fun style(size: Int, weight: FontWeight, fontStyle: FontStyle = FontStyle.Normal,
                  decoration: TextDecoration? = null) = TextStyle(
    fontFamily = FontFamily.SansSerif,
    fontSize = size.sp,
    fontWeight = weight,
    fontStyle = fontStyle,
    textDecoration = decoration,
)

/**
 * The size prefix maps to sp as xs 12, s 14, m 16, l 18, xl 20, xxl 24, xxxl 28 and xxxxl 32.
 * xlPlainText is the one entry with FontWeight.Light. The italic entries pass FontStyle.Italic as
 * the third positional argument.
 */
internal val selriVioTypography = SelriVioTypography(
    xxxxlSemiBoldText = style(32, FontWeight.SemiBold),
    xxxlSemiBoldText = style(28, FontWeight.SemiBold),
    xxlSemiBoldText = style(24, FontWeight.SemiBold),
    xlSemiBoldText = style(20, FontWeight.SemiBold),
    lSemiBoldText = style(18, FontWeight.SemiBold),
    mSemiBoldText = style(16, FontWeight.SemiBold),
    mSemiBoldTextWithLine = style(16, FontWeight.SemiBold, decoration = TextDecoration.LineThrough),
    sSemiBoldText = style(14, FontWeight.SemiBold),
    xsSemiBoldText = style(12, FontWeight.SemiBold),
    xsSemiBoldTextWithLine = style(12, FontWeight.SemiBold, decoration = TextDecoration.LineThrough),
    xsRegularText = style(12, FontWeight.Normal),
    sRegularText = style(14, FontWeight.Normal),
    mRegularText = style(16, FontWeight.Normal),
    lRegularText = style(18, FontWeight.Normal),
    lUnderlineRegularText = style(18, FontWeight.Normal, decoration = TextDecoration.Underline),
    xlRegularText = style(20, FontWeight.Normal),
    xlPlainText = style(20, FontWeight.Light),
    mItalicRegularText = style(16, FontWeight.Normal, FontStyle.Italic),
    xlItalicRegularText = style(20, FontWeight.Normal, FontStyle.Italic),
    xlItalicSemiBoldText = style(20, FontWeight.SemiBold, FontStyle.Italic),
)

/**
 * A single dp value rounds all four corners alike.
 */
internal val selriVioShapes = SelriVioShapes(
    small = RoundedCornerShape(6.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(20.dp),
)

/**
 * Built with no arguments. popup_height_250 is an extension getter that returns a fixed 250 dp,
 * not a field of this instance.
 */
internal val selriVioDimension = SelriVioDimension()
