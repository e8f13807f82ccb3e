package com.selrivio.inappmarket.ui.theme

import c3.t3_2

/**
 * Every variant must be supplied at construction; as a data class, two instances are equal only
 * when all twenty styles match.
 */
data class SelriVioTypography(
    val xxxxlSemiBoldText: t3_2,
    val xxxlSemiBoldText: t3_2,
    val xxlSemiBoldText: t3_2,
    val xlSemiBoldText: t3_2,
    val lSemiBoldText: t3_2,
    val mSemiBoldText: t3_2,
    val mSemiBoldTextWithLine: t3_2,
    val sSemiBoldText: t3_2,
    val xsSemiBoldText: t3_2,
    val xsSemiBoldTextWithLine: t3_2,
    val xsRegularText: t3_2,
    val sRegularText: t3_2,
    val mRegularText: t3_2,
    val lRegularText: t3_2,
    val lUnderlineRegularText: t3_2,
    val xlRegularText: t3_2,
    val xlPlainText: t3_2,
    val mItalicRegularText: t3_2,
    val xlItalicRegularText: t3_2,
    val xlItalicSemiBoldText: t3_2,
)
