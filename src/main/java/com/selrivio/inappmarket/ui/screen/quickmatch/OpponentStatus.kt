/*
 * Possible states of the opponent while a quick match is arranged.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

enum class OpponentStatus { Waiting, Searching, Connecting }
