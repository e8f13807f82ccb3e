package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

/**
 * Behaves exactly like HidePopupCallback: it hides the popup without logging. Used by Home and by
 * the online game screen (both BaseActivity).
 */
class DismissPopupCallback(private val activity: BaseActivity) : Callback {
    override fun call(vararg params: Any?) {
        activity.hidePopup()
    }
}
