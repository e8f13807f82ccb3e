// Stand-in for the ads SDK's loaded banner (package `ads`, the GMA Next-Gen SDK's BannerAd as this app imports it;
// Maven Central does not serve the SDK): its view is the stand-in's labelled placeholder; an impression is reported
// once the view is on a window; while on a window it refreshes every AdsStandInSettings.bannerRefreshMillis (0: never).
package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.libraries.ads.mobile.sdk.AdsStandInSettings
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdSourceResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo

class BannerAd internal constructor(context: Context, private val request: BannerAdRequest) {
    var bannerAdRefreshCallback: AdRefreshListener? = null

    var responseInfo: ResponseInfo = newResponseInfo()
        private set

    private var adEventCallback: AdEventListener? = null
    private var impressionPending = false
    private var destroyed = false

    private val refreshTask = Runnable { refresh() }

    internal val view: View = StandInAds.placeholder(context, request.adUnitId).also { view ->
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                StandInAds.post { recordImpression() }
                scheduleRefresh()
            }

            override fun onViewDetachedFromWindow(v: View) {
                StandInAds.cancel(refreshTask)
            }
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
        StandInAds.cancel(refreshTask)
        bannerAdRefreshCallback = null
        adEventCallback = null
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun recordImpression() {
        if (destroyed) return
        val callback = adEventCallback
        if (callback == null) impressionPending = true else callback.onAdImpression()
    }

    private fun scheduleRefresh() {
        val every = AdsStandInSettings.bannerRefreshMillis
        StandInAds.cancel(refreshTask)
        if (every > 0 && !destroyed) StandInAds.postDelayed(every, refreshTask)
    }

    private fun refresh() {
        if (destroyed) return
        val error = StandInAds.loadErrorFor(request.adUnitId)
        if (error == null) {
            responseInfo = newResponseInfo()
            bannerAdRefreshCallback?.onRefreshed()
            recordImpression()
        } else {
            bannerAdRefreshCallback?.onRefreshFailed(error)
        }
        if (view.isAttachedToWindow) scheduleRefresh()
    }

    private fun newResponseInfo() =
        ResponseInfo(StandInAds.nextResponseId(), AdSourceResponseInfo(StandInAds.SOURCE_NAME))
}
