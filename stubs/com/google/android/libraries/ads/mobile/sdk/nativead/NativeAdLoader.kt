// Stand-in for the GMA Next-Gen ads SDK's NativeAdLoader and NativeAdLoaderCallback
// (com.google.android.libraries.ads.mobile.sdk.nativead), which Maven Central does not serve: a load fills later on
// the main looper (or fails per AdsStandInSettings; a request asking for no native type is invalid).
package com.google.android.libraries.ads.mobile.sdk.nativead

import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

object NativeAdLoader {
    fun load(adRequest: NativeAdRequest, adLoadCallback: NativeAdLoaderCallback) {
        if (NativeAd.NativeAdType.NATIVE !in adRequest.nativeAdTypes) {
            val error = LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "The request asks for no native ad type.")
            StandInAds.post { adLoadCallback.onAdFailedToLoad(error) }
            return
        }
        StandInAds.load(
            adRequest.adUnitId,
            { NativeAd(adRequest.adUnitId) },
            adLoadCallback::onNativeAdLoaded,
            adLoadCallback::onAdFailedToLoad,
        )
    }
}

interface NativeAdLoaderCallback {
    fun onNativeAdLoaded(nativeAd: NativeAd) {}

    fun onAdFailedToLoad(adError: LoadAdError) {}
}
