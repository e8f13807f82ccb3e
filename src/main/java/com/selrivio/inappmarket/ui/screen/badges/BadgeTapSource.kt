/*
 * Two-value enum recording where a badge tap came from: LIST or UNLOCKED.
 */
package com.selrivio.inappmarket.ui.screen.badges

enum class BadgeTapSource { LIST, UNLOCKED }
