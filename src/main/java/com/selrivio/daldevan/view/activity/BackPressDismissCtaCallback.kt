/*
 * Callback for the home back-press popup: hides the popup, then logs a dismissal event tagged as
 * coming from the call-to-action control.
 */
package com.selrivio.daldevan.view.activity

import analytics.AnalyticsLogger
import com.selrivio.daldevan.model.Callback

class BackPressDismissCtaCallback(private val activity: HomeActivity) : Callback {
    override fun call(vararg params: Any?) {
        activity.hidePopup()
        AnalyticsLogger.logEvent("HomeBackPressPopup", "HomeBackPressPopup_Dismiss_CTA", "HomeBackPressPopup_Dismiss", "HomeBackPressPopup_Dismiss")
    }
}
