package db

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView

/** Loads one native ad at a time and binds it into an ad view. */
interface NativeAdManager {
    fun isLoading(): Boolean
    fun loadAd()
    fun isLoaded(): Boolean
    fun showAd(adView: NativeAdView, viewHolder: NativeAdViewHolder)
    fun onDestroy()
}
