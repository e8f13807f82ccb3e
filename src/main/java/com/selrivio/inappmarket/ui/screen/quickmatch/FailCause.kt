/*
 * Ways a quick match attempt can fail, each a singleton case.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

sealed class FailCause {
    data object CreatorError : FailCause()
    data object JoinerError : FailCause()
    data object NoPlayers : FailCause()
    data object ServerTimeFailed : FailCause()
}
