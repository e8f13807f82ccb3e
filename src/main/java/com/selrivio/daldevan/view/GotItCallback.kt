/*
 * Logs the theme popup's Got it event, then closes the settings panel through the CloseCallback
 * stored on SettingsView; SettingsView hands it to ClickAnimator for btnGotIt.
 */
package com.selrivio.daldevan.view

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

internal class GotItCallback(private val view: SettingsView) : Callback {

    override fun call(vararg param: Any?) {
        AnalyticsLogger.logEvent(
            "ThemeSelectionPopup_GotIt",
            "ThemeSelectionPopup_GotIt",
            "ThemeSelectionPopup_GotIt",
            "ThemeSelectionPopup_GotIt"
        )
        // callback is lateinit, so setupAndShow must already have run when this is called.
        view.callback.onClose()
    }
}
