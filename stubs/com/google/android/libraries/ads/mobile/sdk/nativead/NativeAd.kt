// Stand-in for the GMA Next-Gen ads SDK's native ad (com.google.android.libraries.ads.mobile.sdk.nativead), which
// Maven Central does not serve: a loaded native ad whose assets are the stand-in's labelled placeholder ("Test ad",
// the ad unit, a grey icon); assets a test ad of this ad unit has no data for are null.
package com.google.android.libraries.ads.mobile.sdk.nativead

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

class NativeAd internal constructor(internal val adUnitId: String) {
    val headline: String? = "Test ad"
    val body: String? = adUnitId
    val callToAction: String? = "Test ad"
    val icon: Image? = Image(ColorDrawable(Color.LTGRAY))
    val advertiser: String? = null
    val store: String? = null
    val price: String? = null
    val starRating: Double? = null

    internal var isDestroyed = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    enum class NativeAdType { NATIVE }

    class Image(val drawable: Drawable?)
}
