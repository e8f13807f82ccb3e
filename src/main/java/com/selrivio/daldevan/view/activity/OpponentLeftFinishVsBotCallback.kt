/*
 * Finishes against the bot after the opponent leaves. Logging and the call to forfeit on the
 * activity are wrapped in a lambda passed to bundleConverter, so they run only if and when that
 * function invokes it.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class OpponentLeftFinishVsBotCallback(
    private val bundleConverter: (() -> Unit) -> Unit,
    private val activity: OnlineGamePlayActivity
) : Callback {

    override fun call(vararg params: Any?) {
        bundleConverter.invoke { finishVsBotAfterOpponentLeft(activity) }
    }

    private fun finishVsBotAfterOpponentLeft(activity: OnlineGamePlayActivity) {
        AnalyticsLogger.logEvent(
            "OpponentLeft_PopupFinishVsBot",
            "OpponentLeft_PopupFinishVsBot",
            "OpponentLeft_PopupFinishVsBot",
            "OpponentLeft_PopupFinishVsBot"
        )
        activity.forfeit()
    }
}
