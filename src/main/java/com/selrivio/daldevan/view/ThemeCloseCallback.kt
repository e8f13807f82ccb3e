/*
 * Logs a close event and dismisses the settings panel through SettingsView's stored CloseCallback;
 * SettingsView hands it to ClickAnimator for its back arrow.
 */
package com.selrivio.daldevan.view

import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

internal class ThemeCloseCallback(private val view: SettingsView) : Callback {

    override fun call(vararg param: Any?) {
        AnalyticsLogger.logEvent(
            "ThemeSelectionPopup_Close",
            "ThemeSelectionPopup_Close",
            "ThemeSelectionPopup_Close",
            "ThemeSelectionPopup_Close"
        )
        view.callback.onClose()
    }
}
