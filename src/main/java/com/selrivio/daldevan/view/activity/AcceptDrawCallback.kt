/*
 * Ends an online game as a draw once accepted: it closes the popup, refreshes the game, passes
 * draw result data to the activity, marks play finished and logs the event.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.OnlineGameData
import analytics.AnalyticsLogger

class AcceptDrawCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup(false)
        activity.game!!.refresh()
        // Only isDraw is set; every other field keeps its OnlineGameData default.
        activity.handleGameData(OnlineGameData().apply { isDraw = true })
        activity.gamePlayManager?.setGameFinished(true)
        AnalyticsLogger.logEvent(
            "DrawAccepted",
            "Draw",
            "DrawAccepted",
            "DrawAccepted"
        )
        activity.onGameFinish("BGF_O")
    }
}
