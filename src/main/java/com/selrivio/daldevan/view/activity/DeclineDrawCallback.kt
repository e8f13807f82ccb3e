/*
 * Declines an incoming draw request: it hides the popup, sends a decline chat message when a
 * game-play manager exists, and logs it.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class DeclineDrawCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        activity.gamePlayManager?.sendChatMessage("Declined Draw  Request!!")
        AnalyticsLogger.logEvent("DrawDeclineYou", "Draw", "DrawDeclineYou", "DrawDeclineYou")
    }
}
