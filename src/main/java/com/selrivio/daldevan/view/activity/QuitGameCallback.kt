/*
 * Quits an online game in the middle of play: the local game quits, the manager leaves the match
 * and a new game starts at beatLevel2. The departure is then reported to analytics. Results are
 * logged with the game variant key, alongside a first-result pair guarded by a stored flag, and a
 * final move count.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

class QuitGameCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.hidePopup()
        // game must be non-null, or the !! throws before leaveGame or any analytics run.
        activity.game!!.quitGame()
        activity.gamePlayManager?.leaveGame()
        activity.startGameWithLevel(activity.beatLevel2)

        AnalyticsLogger.logEvent(
            "OnlineResult",
            "OnlineResult",
            "OnlineResult_LeftInMiddle",
            "LeftInMiddle${activity.gameVariant.key()}"
        )

        AnalyticsLogger.logEventSimple(
            "OnlineResult_LeftInMiddle",
            "OnlineResult_LeftInMiddle",
            "OnlineResult_LeftInMiddle"
        )
        // The first online result is reported only once
        if (!AnalyticsLogger.isFlagSet(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")) {

            AnalyticsLogger.logEvent(
                "FirstOnlineResult",
                "FirstOnlineResult",
                "FirstOnlineResult_LeftInMiddle",
                "LeftInMiddle${activity.gameVariant.key()}"
            )

            AnalyticsLogger.logEventSimple(
                "FirstOnlineResult_LeftInMiddle",
                "FirstOnlineResult_LeftInMiddle",
                "FirstOnlineResult_LeftInMiddle"
            )

            // The flag is set only after both first-result events are sent, so later quits skip
            // this block.
            AnalyticsLogger.setFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT", true)
        }

        // The total is moveCounter plus sentMoveCount; for example, 12 and 11 give
        // MoveCount_num_23.
        AnalyticsLogger.logEvent(
            "MoveCount",
            "MoveCount",
            "MoveCount",
            "MoveCount_num_${activity.moveCounter.plus(activity.sentMoveCount)}"
        )
    }
}
