// Stand-in for the ads SDK's banner view (package `ads`, the GMA Next-Gen SDK's banner view as this app imports it;
// Maven Central does not serve the SDK). Replaces the SDK copy src/main/java/ads/BannerAdView.kt, which stays out of
// the build: a FrameLayout that loads one banner (filled later on the main looper, or failed per AdsStandInSettings)
// and shows its placeholder view; a newer load or destroy drops a load still in flight.
package ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.libraries.ads.mobile.sdk.StandInAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback

class BannerAdView(context: Context) : FrameLayout(context) {
    var bannerAd: BannerAd? = null
        private set

    private var currentLoad: Any? = null

    fun loadAd(adRequest: BannerAdRequest, adLoadCallback: AdLoadCallback<BannerAd>) {
        val load = Any()
        currentLoad = load
        StandInAds.load(
            adRequest.adUnitId,
            { BannerAd(context, adRequest) },
            { ad ->
                if (currentLoad === load) {
                    currentLoad = null
                    attach(ad, adRequest.adSize)
                    adLoadCallback.onAdLoaded(ad)
                } else {
                    ad.destroy()
                }
            },
            { error ->
                if (currentLoad === load) {
                    currentLoad = null
                    adLoadCallback.onAdFailedToLoad(error)
                }
            },
        )
    }

    fun destroy() {
        currentLoad = null
        val ad = bannerAd
        bannerAd = null
        removeAllViews()
        ad?.destroy()
    }

    private fun attach(ad: BannerAd, adSize: BannerAdSize) {
        removeAllViews()
        bannerAd = ad
        addView(ad.view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(context)))
    }
}
