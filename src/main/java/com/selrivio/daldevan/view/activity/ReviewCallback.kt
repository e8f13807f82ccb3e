/*
 * When no popup is shown, it dismisses the result screen, logs the review click and rebuilds the
 * board UI. While a popup is up, the call does nothing.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class ReviewCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        if (!activity.popupShown) {
            activity.dismissGameResult(activity.resultBinding!!)
            AnalyticsLogger.logEvent(
                "OnlineGameReviewClicked",
                "OnlineGameReviewClicked",
                "OnlineGameReviewClicked",
                "OnlineGameReviewClicked"
            )
            activity.setupBoardUi()
        }
    }
}
