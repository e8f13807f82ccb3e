/*
 * Lists three size steps for count text, from small to large.
 */
package com.selrivio.inappmarket.ui.screen.profile

enum class CountTextSize { SMALL, MEDIUM, LARGE }
