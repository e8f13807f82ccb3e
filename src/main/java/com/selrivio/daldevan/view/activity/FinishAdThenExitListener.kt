package com.selrivio.daldevan.view.activity

import ads.interstitial.AdListener

/**
 * The interstitial before the result has closed: the loader goes and the finish flow runs, as on
 * onGameFinish's path without an ad.
 */
class FinishAdThenExitListener(private val activity: BaseGamePlayActivity) : AdListener {
    override fun onAdClosed() {
        activity.hideAdLoaderView("Interstitial")
        activity.onFinishFlowComplete()
    }
}
