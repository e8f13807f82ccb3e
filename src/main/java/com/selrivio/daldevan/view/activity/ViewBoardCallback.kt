/*
 * When no popup is shown, it logs the view-board click and dismisses the result screen. Unlike
 * ReviewCallback, it does not call setupBoardUi afterwards.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class ViewBoardCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        if (!activity.popupShown) {
            AnalyticsLogger.logEvent(
                "OnlineGameViewBoardClicked",
                "OnlineGameViewBoardClicked",
                "OnlineGameViewBoardClicked",
                "OnlineGameViewBoardClicked"
            )
            activity.dismissGameResult(activity.resultBinding!!)
        }
    }
}
