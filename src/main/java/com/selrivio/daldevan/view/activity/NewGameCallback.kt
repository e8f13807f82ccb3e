/*
 * Callback that hides the home popup and starts a fresh game. gameType 2 deletes the paused game
 * stored under 2 and opens multiplayer play with Resume_game false. Any other value records a
 * player loss, deletes the paused game stored under 1 and opens difficulty selection. Each branch
 * reports the click through both trackEvent and logEvent.
 */
package com.selrivio.daldevan.view.activity

import analytics.AnalyticsLogger
import android.content.Intent
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.GameVariant

class NewGameCallback(
    private val activity: HomeActivity,
    private val gameType: Int
) : Callback {

    override fun call(vararg params: Any?) {

        activity.hidePopup()

        if (gameType == 2) {

            GameVariant
                .selectedGameVariant()
                .deletePausedGame(2)

            activity.startActivity(
                Intent(activity, MultiPlayerGamePlayActivity::class.java)
                    .putExtra("Resume_game", false)
            )

            AnalyticsLogger.trackEvent("MultiPlayerNewClick","MultiPlayerNewClick","MultiPlayerNewClick")
            AnalyticsLogger.logEvent("MultiPlayerNewClick","MultiPlayerNewClick","MultiPlayerNewClick","MultiPlayerNewClick")
        }
        else {

            // The loss is counted before the paused single-player game is deleted.
            GameVariant
                .selectedGameVariant()
                .increasePlayerLoseCount(activity)

            GameVariant
                .selectedGameVariant()
                .deletePausedGame(1)

            activity.startActivity(
                Intent(activity, DifficultySelectionActivity::class.java)
            )

            AnalyticsLogger.trackEvent("SinglePlayerNewClick","SinglePlayerNewClick","SinglePlayerNewClick")
            AnalyticsLogger.logEvent("SinglePlayerNewClick","SinglePlayerNewClick","SinglePlayerNewClick","SinglePlayerNewClick")
        }
    }
}
