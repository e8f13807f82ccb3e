package com.selrivio.daldevan.view.activity

import ads.interstitial.AdListener

/**
 * The game-start interstitial has closed or could not be shown: the loader goes and the game
 * starts through onClosed.
 */
class StartAdListener(
    private val activity: BaseGamePlayActivity,
    private val onClosed: () -> Unit
) : AdListener {
    override fun onAdClosed() {
        activity.hideAdLoaderView("Interstitial")
        onClosed()
    }
}
