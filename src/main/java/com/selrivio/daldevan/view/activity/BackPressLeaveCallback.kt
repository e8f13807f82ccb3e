/*
 * Callback for leaving from the home back-press popup: logs the leave event, notifies the
 * application, makes one view invisible, then finishes the home activity.
 */
package com.selrivio.daldevan.view.activity

import analytics.AnalyticsLogger
import android.view.View
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.model.Callback

class BackPressLeaveCallback(private val activity: HomeActivity) : Callback {
    override fun call(vararg params: Any?) {
        AnalyticsLogger.logEvent("HomeBackPressPopup", "HomeBackPressPopup_Leave", "HomeBackPressPopup_Leave", "HomeBackPressPopup_Leave")
        SelriVioApplication.onUserLeave()
        activity.binding.viewHiddenOnLeave.visibility = View.INVISIBLE
        activity.finish()
    }
}
