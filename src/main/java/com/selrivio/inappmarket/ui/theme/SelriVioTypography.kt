/*
 * Groups the theme's text styles into one immutable value, with one TextStyle for each named slot,
 * so callers read every style from a single object.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.text.TextStyle

/**
 * As a data class, two instances are equal only when all twenty styles match, and copy can replace
 * chosen slots while keeping the rest.
 */
data class SelriVioTypography(
    val xxxxlSemiBoldText: TextStyle,
    val xxxlSemiBoldText: TextStyle,
    val xxlSemiBoldText: TextStyle,
    val xlSemiBoldText: TextStyle,
    val lSemiBoldText: TextStyle,
    val mSemiBoldText: TextStyle,
    val mSemiBoldTextWithLine: TextStyle,
    val sSemiBoldText: TextStyle,
    val xsSemiBoldText: TextStyle,
    val xsSemiBoldTextWithLine: TextStyle,
    val xsRegularText: TextStyle,
    val sRegularText: TextStyle,
    val mRegularText: TextStyle,
    val lRegularText: TextStyle,
    val lUnderlineRegularText: TextStyle,
    val xlRegularText: TextStyle,
    val xlPlainText: TextStyle,
    val mItalicRegularText: TextStyle,
    val xlItalicRegularText: TextStyle,
    val xlItalicSemiBoldText: TextStyle,
)
