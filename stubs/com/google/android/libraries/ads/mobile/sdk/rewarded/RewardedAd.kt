// Stand-in for the GMA Next-Gen ads SDK's rewarded ad (com.google.android.libraries.ads.mobile.sdk.rewarded), which
// Maven Central does not serve: load fills later on the main looper (or fails per AdsStandInSettings); show reports
// shown, then the reward, then dismissed; an ad shows once.
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError

class RewardedAd private constructor() {
    var adEventCallback: RewardedAdEventCallback? = null
    private var used = false

    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        if (StandInAds.showFullScreen(
                used,
                onFailed = { adEventCallback?.onAdFailedToShowFullScreenContent(it) },
                onShown = { adEventCallback?.onAdShowedFullScreenContent() },
                onReward = { onUserEarnedRewardListener.onUserEarnedReward(RewardItem()) },
                onDismissed = { adEventCallback?.onAdDismissedFullScreenContent() },
            )
        ) used = true
    }

    companion object {
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<RewardedAd>) {
            StandInAds.load(
                adRequest.adUnitId,
                { RewardedAd() },
                adLoadCallback::onAdLoaded,
                adLoadCallback::onAdFailedToLoad,
            )
        }
    }
}

interface RewardedAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}
}

/** The reward a rewarded ad grants. */
class RewardItem internal constructor()

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
