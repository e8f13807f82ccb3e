/*
 * Confirms a draw request from the popup. While fewer than three asks have been sent, it posts a
 * chat message, logs the ask, bumps the counter and shows a confirmation toast. At the limit it
 * shows a warning and logs the crossing instead.
 */
package com.selrivio.daldevan.view.activity

import app.ui.show
import com.selrivio.sdk.utils.GameToast
import com.selrivio.daldevan.model.Callback
import app.resources.StringIds
import analytics.AnalyticsLogger

class AskDrawYesCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        // The popup is hidden before this check, so it closes whichever branch runs.
        if (activity.drawAskCount < 3) {
            activity.gamePlayManager?.sendChatMessage("Asking for  Draw!?")
            AnalyticsLogger.logEvent(
                "askDrawPopupYes",
                "Draw",
                "askDrawPopupYes",
                "${activity.drawAskCount} time"
            )
            // The increment comes after logging, so the event records the count before this ask,
            // for example "0 time" for the first.
            activity.drawAskCount++
            show(activity, activity.binding.toastAnchor, GameToast.Type.INFO, activity.getString(StringIds.drawRequestSent))
        } else {
            show(activity, activity.binding.toastAnchor, GameToast.Type.WARNING, activity.getString(StringIds.drawLimitReached))
            AnalyticsLogger.logEvent(
                "askDrawLimitCrossed",
                "Draw",
                "askDrawLimitCrossed",
                "${activity.drawAskCount} time"
            )
        }
    }
}
