/*
 * Claims the win after the opponent leaves by logging the choice and calling endGame on the
 * activity. That work is wrapped in a lambda and handed to bundleConverter, which decides when or
 * whether it runs.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class OpponentLeftClaimWinCallback(
    private val bundleConverter: (() -> Unit) -> Unit,
    private val activity: OnlineGamePlayActivity
) : Callback {

    override fun call(vararg params: Any?) {
        bundleConverter.invoke { claimWinAfterOpponentLeft(activity) }
    }

    private fun claimWinAfterOpponentLeft(activity: OnlineGamePlayActivity) {
        AnalyticsLogger.logEvent(
            "OpponentLeft_PopupClaimWin",
            "OpponentLeft_PopupClaimWin",
            "OpponentLeft_PopupClaimWin",
            "OpponentLeft_PopupClaimWin"
        )
        activity.endGame()
    }
}
