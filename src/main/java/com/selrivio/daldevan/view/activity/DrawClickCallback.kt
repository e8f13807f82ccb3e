/*
 * Ends an online game as a draw when called, ignoring its parameters. It hides the popup,
 * refreshes the board and hands a draw result to the activity. It then marks the game finished and
 * starts the activity's finish flow.
 */
package com.selrivio.daldevan.view.activity

import app.analytics.AnalyticsLogger
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.OnlineGameData

class DrawClickCallback internal constructor(
    private val activity: OnlineGamePlayActivity,
    private val autoDraw: Boolean
) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup(false)
        activity.game!!.refresh()
        val gameData = OnlineGameData()
        gameData.isDraw = true
        activity.handleGameData(gameData)
        val gamePlayManager: GamePlayManagerInterface? = activity.gamePlayManager
        gamePlayManager?.setGameFinished(true)
        // The last label records whether the draw came from autoDraw or a manual click.
        AnalyticsLogger.logEvent(
            "drawPopupDrawClicked", "Draw", "drawPopupDrawClicked",
            if (autoDraw) "autoDraw" else "manual"
        )
        activity.onGameFinish("BGF_O")
    }
}
