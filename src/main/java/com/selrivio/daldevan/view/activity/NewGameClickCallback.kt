/*
 * Hides the popup, logs the new-game click and starts a game at beatLevel8. The log comes before
 * the start, so it is recorded even if starting throws.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class NewGameClickCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        AnalyticsLogger.logEvent(
            "OnlineGameNewGameClicked",
            "OnlineGameNewGameClicked",
            "OnlineGameNewGameClicked",
            "OnlineGameNewGameClicked"
        )
        activity.startGameWithLevel(activity.beatLevel8)
    }
}
