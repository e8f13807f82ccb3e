/*
 * Handles save from the result screen: it calls showHint on the game, logs the click, confirms
 * with a success toast and hides the save button.
 */
package com.selrivio.daldevan.view.activity

import android.view.View
import app.ui.show
import com.selrivio.sdk.utils.GameToast
import com.selrivio.daldevan.model.Callback
import app.resources.StringIds
import analytics.AnalyticsLogger

class SaveGameCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.game!!.showHint()
        AnalyticsLogger.logEvent(
            "OnlineGameSaveClicked",
            "OnlineGameSaveClicked",
            "OnlineGameSaveClicked",
            "OnlineGameSaveClicked"
        )
        show(activity, activity.binding.toastAnchor, GameToast.Type.SUCCESS, activity.resources.getString(StringIds.gameSaved))
        // INVISIBLE keeps the button's layout space while hiding it from further taps;
        // resultBinding must be non-null.
        activity.resultBinding!!.saveButton.visibility = View.INVISIBLE
    }
}
