/*
 * Handles close from the result screen. With no popup shown, it hides popups, restarts play at
 * beatLevel2 and logs the click; otherwise it shows the game result layout again.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class CloseCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        if (!activity.popupShown) {
            activity.hidePopup()
            activity.startGameWithLevel(activity.beatLevel2)
            AnalyticsLogger.logEvent(
                "OnlineGameCloseClicked",
                "OnlineGameCloseClicked",
                "OnlineGameCloseClicked",
                "OnlineGameCloseClicked"
            )
        } else {
            // resultBinding must be non-null here, or the !! throws.
            activity.showGameResultLayout(activity.resultBinding!!)
        }
    }
}
