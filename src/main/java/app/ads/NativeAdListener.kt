/*
 * Callback contract for native ad loads: implementers must provide onNativeAdLoaded and
 * onAdFailedToLoad, while the other callbacks default to doing nothing.
 */
package app.ads

import ads.BannerAd
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

interface NativeAdListener {
    fun onAdLoaded() {}
    fun onCustomNativeAdLoaded(customNativeAd: CustomNativeAd) {}
    fun onBannerAdLoaded(bannerAd: BannerAd) {}
    fun onNativeAdLoaded(nativeAd: NativeAd)
    fun onAdFailedToLoad(error: LoadAdError)
}
