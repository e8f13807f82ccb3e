/*
 * Three size levels, SMALL through LARGE, stored in UnlockedBadgeRowUi.countTextSize.
 */
package com.selrivio.inappmarket.ui.screen.badges

enum class CountTextSize { SMALL, MEDIUM, LARGE }
