/*
 * Callback that hides the home popup and reopens a paused game with Resume_game true: gameType 2
 * opens multiplayer play and 1 opens single-player play, each logged to analytics. Any other value
 * only hides the popup.
 */
package com.selrivio.daldevan.view.activity

import analytics.AnalyticsLogger
import android.content.Intent
import com.selrivio.daldevan.model.Callback

class ResumeGameCallback(
    private val activity: HomeActivity,
    private val gameType: Int
) : Callback {

    override fun call(vararg params: Any?) {

        activity.hidePopup()

        if (gameType == 2) {
            activity.startActivity(
                Intent(activity, MultiPlayerGamePlayActivity::class.java)
                    .putExtra("Resume_game", true)
            )
            AnalyticsLogger.logEvent("MultiPlayerResumeClick","MultiPlayerResumeClick","MultiPlayerResumeClick","MultiPlayerResumeClick")
        }
        else if (gameType == 1) {
            activity.startActivity(
                Intent(activity, SinglePlayerGamePlayActivity::class.java)
                    .putExtra("Resume_game", true)
            )
            // Only the single-player branch also calls trackEvent.
            AnalyticsLogger.trackEvent("SinglePlayerResumeClick","SinglePlayerResumeClick","SinglePlayerResumeClick")
            AnalyticsLogger.logEvent("SinglePlayerResumeClick","SinglePlayerResumeClick","SinglePlayerResumeClick","SinglePlayerResumeClick")
        }
    }
}
