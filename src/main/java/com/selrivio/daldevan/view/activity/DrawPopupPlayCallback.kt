/*
 * Hides the draw popup. When built for an automatic draw, it also resets the game for whichever
 * player moves first, then logs whether the draw was automatic or manual.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import app.game.firstPlayer
import com.selrivio.daldevan.model.Player
import analytics.AnalyticsLogger

class DrawPopupPlayCallback (private val activity: OnlineGamePlayActivity, private val autoDraw: Boolean) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        if (autoDraw) {
            if (activity.game!!.firstPlayer == Player.PLAYER_ONE) {
                activity.resetForPlayerOne()
            } else {
                activity.resetForPlayerTwo()
                // Only the player-two branch can hand a move to the bot; the player-one reset
                // requests no move here.
                if (activity.botTakeover) {
                    activity.onlineGameData = null
                    activity.requestBotMove()
                }
            }
        }
        AnalyticsLogger.logEvent(
            "drawPopupPlayClicked",
            "Draw",
            "drawPopupPlayClicked",
            if (autoDraw) "autoDraw" else "manual"
        )
    }
}
