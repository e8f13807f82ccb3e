package com.selrivio.inappmarket.ui.screen.profile

/**
 * Three size steps for count text, declared smallest to largest.
 */
internal enum class CountTextSize { SMALL, MEDIUM, LARGE }
