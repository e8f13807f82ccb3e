package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

/**
 * Behaves exactly like HidePopupCallback: it hides the popup without logging.
 */
class DismissPopupCallback(private val activity: HomeActivity) : Callback {
    override fun call(vararg params: Any?) {
        activity.hidePopup()
    }
}
