/*
 * Callback that only hides the given activity's popup, logging nothing.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class HidePopupCallback(private val activity: BaseActivity) : Callback {
    override fun call(vararg params: Any?) {
        activity.hidePopup()
    }
}
