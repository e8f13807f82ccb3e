/*
 * Hides the popup, logs the close click and starts a game at beatLevel2, without the popupShown
 * check that CloseCallback makes.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class CloseClickCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        AnalyticsLogger.logEvent(
            "OnlineGameCloseClicked",
            "OnlineGameCloseClicked",
            "OnlineGameCloseClicked",
            "OnlineGameCloseClicked"
        )
        activity.startGameWithLevel(activity.beatLevel2)
    }
}
