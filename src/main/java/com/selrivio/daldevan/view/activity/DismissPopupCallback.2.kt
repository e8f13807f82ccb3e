package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class DismissPopupCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        // Same effect as HidePopupCallback: closes the popup and nothing else.
        activity.hidePopup()
    }
}
