/*
 * Callback that makes the how-to-play screen handle a back press.
 */
package com.selrivio.daldevan.view.activity

import com.selrivio.daldevan.model.Callback

class HowToPlayBackCallback(private val activity: HowToPlayActivity) : Callback {
    override fun call(vararg params: Any?) {
        activity.onBackPressed()
    }
}
