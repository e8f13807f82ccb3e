// Stand-in for the ads SDK's loaded banner (package `ads`, the GMA Next-Gen SDK's BannerAd as this app imports it;
// Maven Central does not serve the SDK): its view is the stand-in's labelled placeholder; an impression is reported
// once the view is on a window. It never refreshes, so its refresh callback is never told.
package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdSourceResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo

class BannerAd internal constructor(context: Context, request: BannerAdRequest) {
    var bannerAdRefreshCallback: AdRefreshListener? = null

    val responseInfo = ResponseInfo(AdSourceResponseInfo(StandInAds.SOURCE_NAME))

    private var adEventCallback: AdEventListener? = null
    private var impressionPending = false
    private var destroyed = false

    internal val view: View = StandInAds.placeholder(context, request.adUnitId).also { view ->
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                StandInAds.post { recordImpression() }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    fun setAdEventCallback(listener: AdEventListener) {
        adEventCallback = listener
        if (impressionPending) {
            impressionPending = false
            StandInAds.post { if (!destroyed) listener.onAdImpression() }
        }
    }

    fun destroy() {
        destroyed = true
        bannerAdRefreshCallback = null
        adEventCallback = null
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun recordImpression() {
        if (destroyed) return
        val callback = adEventCallback
        if (callback == null) impressionPending = true else callback.onAdImpression()
    }
}
