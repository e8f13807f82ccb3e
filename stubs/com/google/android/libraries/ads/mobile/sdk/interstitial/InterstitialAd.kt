// Stand-in for the GMA Next-Gen ads SDK's interstitial ad (com.google.android.libraries.ads.mobile.sdk.interstitial),
// which Maven Central does not serve: load fills later on the main looper (or fails per AdsStandInSettings); show
// reports shown (+ impression), then dismissed; an ad shows once.
package com.google.android.libraries.ads.mobile.sdk.interstitial

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError

class InterstitialAd private constructor() {
    private var adEventCallback: InterstitialAdEventCallback? = null
    private var used = false

    fun setAdEventCallback(callback: InterstitialAdEventCallback) {
        adEventCallback = callback
    }

    /**
     * Ignores the activity and draws nothing, only posting shown, impression and dismissed
     * callbacks to the main looper, unlike the real SDK, which presents the ad full screen over
     * that activity.
     */
    fun show(activity: Activity) {
        if (StandInAds.showFullScreen(
                used,
                onFailed = { adEventCallback?.onAdFailedToShowFullScreenContent(it) },
                onShown = {
                    adEventCallback?.onAdShowedFullScreenContent()
                    adEventCallback?.onAdImpression()
                },
                onReward = null,
                onDismissed = { adEventCallback?.onAdDismissedFullScreenContent() },
            )
        ) used = true
    }

    companion object {
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<InterstitialAd>) {
            StandInAds.load(
                adRequest.adUnitId,
                { InterstitialAd() },
                adLoadCallback::onAdLoaded,
                adLoadCallback::onAdFailedToLoad,
            )
        }
    }
}

interface InterstitialAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}

    fun onAdImpression() {}

    fun onAdClicked() {}
}
