// Stand-in for the GMA Next-Gen ads SDK's NativeAdView and MediaView
// (com.google.android.libraries.ads.mobile.sdk.nativead), which Maven Central does not serve: inflatable layouts that
// hold the views a native ad is bound into; registering an ad puts its labelled placeholder into the media view.
package com.google.android.libraries.ads.mobile.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.libraries.ads.mobile.sdk.StandInAds

class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    var advertiserView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var headlineView: View? = null
    var iconView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var priceView: View? = null

    fun registerNativeAd(nativeAd: NativeAd, mediaView: MediaView?) {
        if (nativeAd.isDestroyed) return
        mediaView?.showContent(nativeAd)
    }
}

class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    internal fun showContent(nativeAd: NativeAd) {
        removeAllViews()
        addView(
            StandInAds.placeholder(context, nativeAd.adUnitId),
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
}
