package com.selrivio.daldevan.view.activity

import ads.interstitial.AdListener

/**
 * The game-finish interstitial has closed: the loader goes and the level stored by
 * requestGameFinish goes on, as on its path without an ad.
 */
class GameFinishAdListener(private val activity: BaseGamePlayActivity) : AdListener {
    override fun onAdClosed() {
        activity.hideAdLoaderView("Interstitial")
        activity.startGameWithLevel(activity.pendingCount)
    }
}
