/*
 * When settings close, reapplies the home theme, then hides the popup without animation.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.view.SettingsView

class SettingsPopupCloseListener(private val activity: HomeActivity) : SettingsView.CloseCallback {
    override fun onClose() {
        activity.applyTheme()
        activity.hidePopup(false)
    }
}
