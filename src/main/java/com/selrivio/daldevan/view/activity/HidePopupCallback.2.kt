package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class HidePopupCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        // Only closes the popup: no logging and no game state change.
        activity.hidePopup()
    }
}
