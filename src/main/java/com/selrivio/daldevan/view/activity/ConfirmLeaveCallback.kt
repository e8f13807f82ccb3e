/*
 * Acts only while the start popup is flagged as shown: it clears the flag, hides the popup and
 * starts a new game, so a repeated call does nothing until the flag is set again.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class ConfirmLeaveCallback(private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        if (activity.startPopupShown) {
            activity.startPopupShown = false
            activity.hidePopup()
            activity.startNewGame()
        }
    }
}
