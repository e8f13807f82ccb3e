// Stand-in for the GMA Next-Gen ads SDK's app-open ad (com.google.android.libraries.ads.mobile.sdk.appopen), which
// Maven Central does not serve: load fills later on the main looper (or fails per AdsStandInSettings); show reports
// shown, then dismissed; an ad shows once.
package com.google.android.libraries.ads.mobile.sdk.appopen

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError

class AppOpenAd private constructor() {
    private var adEventCallback: AppOpenAdEventCallback? = null
    private var used = false

    fun setAdEventCallback(callback: AppOpenAdEventCallback) {
        adEventCallback = callback
    }

    fun show(activity: Activity) {
        if (StandInAds.showFullScreen(
                used,
                onFailed = { adEventCallback?.onAdFailedToShowFullScreenContent(it) },
                onShown = { adEventCallback?.onAdShowedFullScreenContent() },
                onReward = null,
                onDismissed = { adEventCallback?.onAdDismissedFullScreenContent() },
            )
        ) used = true
    }

    companion object {
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<AppOpenAd>) {
            StandInAds.load(
                adRequest.adUnitId,
                { AppOpenAd() },
                adLoadCallback::onAdLoaded,
                adLoadCallback::onAdFailedToLoad,
            )
        }
    }
}

interface AppOpenAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}
}
