/*
 * Forwards a callback invocation to the activity's back-press handling and ignores any parameters.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class BackPressedCallback (private val activity: OnlineGamePlayActivity) : Callback {

    override fun call(vararg params: Any?) {
        activity.onBackPressed()
    }
}
