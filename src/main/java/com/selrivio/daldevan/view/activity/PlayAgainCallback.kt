/*
 * Handles play again: hides the popup, logs the click tagged with the constructor's level, and
 * starts a game at beatLevel3.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class PlayAgainCallback (private val activity: OnlineGamePlayActivity, private val level: Int) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        // For level 5 the label and value read OnlineGamePlayAgainClicked_5; level affects only
        // analytics, not which game starts.
        AnalyticsLogger.logEvent(
            "OnlineGamePlayAgainClicked",
            "OnlineGamePlayAgainClicked",
            "OnlineGamePlayAgainClicked_$level",
            "OnlineGamePlayAgainClicked_$level"
        )
        activity.startGameWithLevel(activity.beatLevel3)
    }
}
