/*
 * Logs a play-again click and starts a game at beatLevel8, with no popup hidden first and no level
 * in the event, unlike PlayAgainCallback.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class PlayAgainClickCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        AnalyticsLogger.logEvent(
            "OnlineGamePlayAgainClicked",
            "OnlineGamePlayAgainClicked",
            "OnlineGamePlayAgainClicked",
            "OnlineGamePlayAgainClicked"
        )
        activity.startGameWithLevel(activity.beatLevel8)
    }
}
