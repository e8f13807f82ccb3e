/*
 * Dismisses the ask-draw popup without sending anything to the opponent, and records only an
 * analytics event for the refusal.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class DrawPopupNoCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        AnalyticsLogger.logEvent(
            "askDrawPopupNo",
            "Draw",
            "askDrawPopupNo",
            "askDrawPopupNo"
        )
    }
}
