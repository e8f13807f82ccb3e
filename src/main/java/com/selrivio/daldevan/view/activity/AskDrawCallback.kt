/*
 * Handles a request to ask for a draw, and does nothing once the game has finished. A pending
 * automatic draw only turns off the draw popup. Otherwise askDraw runs until the limit is reached,
 * and after that a warning toast and an analytics event take its place.
 */
package com.selrivio.daldevan.view.activity

import app.ui.show
import com.selrivio.sdk.utils.GameToast
import com.selrivio.daldevan.model.Callback
import app.game.result
import app.resources.StringIds
import analytics.AnalyticsLogger

class AskDrawCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        if (!activity.game!!.result.isGameFinished()) {
            // This check comes first, so a pending automatic draw takes priority even when asks
            // remain.
            if (activity.autoDrawPending) {
                activity.showDrawPopup = false
                return
            }
            // AskDrawYesCallback increments drawAskCount, so counts 0, 1 and 2 pass and the fourth
            // attempt gets the warning.
            if (activity.drawAskCount < 3) {
                activity.askDraw()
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
}
