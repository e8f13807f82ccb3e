/*
 * Keeps one loaded native ad plus the one on screen, fetching ads through the mobile ads SDK and
 * binding them into a caller-supplied NativeAdView and view holder. loadAd starts a new load only
 * when nothing is loading or loaded. The requestAd callback runs on the SDK's main-thread scope,
 * where it stores the result or decides whether to retry. showAd binds the stored ad, destroys the
 * previously shown one and requests a replacement for the next showAd. onDestroy releases both ads
 * and the view holder, and nothing loads once the remove-ads purchase is set.
 */
package db

import android.view.View
import app.ads2.AdType
import app.ads2.BannerAdHelper
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import kotlinx.coroutines.launch
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader as SdkNativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest

class NativeAdLoader : NativeAdManager {
    /**
     * Latest loaded ad. While it is non-null, isLoaded is true and loadAd does nothing, until
     * onDestroy clears it.
     */
    private var nativeAd: NativeAd? = null
    // Ad currently bound to the view; may differ from nativeAd once a refill has loaded.
    private var shownAd: NativeAd? = null
    /**
     * Consecutive retries in the current load chain. It is reset on success, on the error branch
     * that does not retry, and when the limit is reached.
     */
    private var retryCount = 0
    /**
     * Set by requestAd and cleared by either callback. It blocks loadAd and stops showAd from
     * starting a second concurrent request.
     */
    private var isLoading = false
    private var viewHolder: SelriVioNativeAdViewHolder? = null
    // Suffix appended to the label of the load analytics events
    private var event_tag = ""


    /**
     * Clears the icon drawable before dropping the holder reference. Any exception from the view
     * is ignored, so onDestroy still completes.
     */
    private fun clearViewHolder() {
        try {
            viewHolder?.iconView?.setImageDrawable(null)
        } catch (e: Exception) {
        }

        viewHolder = null
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun loadAd() {
        if (isLoading || isLoaded()) {
            return
        }

        // An outside load request starts a new retry chain.
        retryCount = 0
        requestAd()

    }

    override fun isLoaded(): Boolean {
        return nativeAd != null
    }

    private fun requestAd() {

        // This returns before isLoading is set, so after a purchase retries also stop here.
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) {
            return
        }

        this.isLoading = true

        val adRequest = NativeAdRequest.Builder(
            SelriVioSDK.getInstance().clientCallback.admobAdUnitId(AdType.NATIVE),
            listOf(NativeAd.NativeAdType.NATIVE)
        )
            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
            .build()

        SdkNativeAdLoader.load(
            adRequest,
            object : NativeAdLoaderCallback {
                override fun onNativeAdLoaded(nativeAd: NativeAd) {
                    // State is updated on the main-thread scope, the same scope that showAd and
                    // loadAd read from.
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        IAMGoogleAnalytics.sendCustomEvent(
                            "AM_NativeAdLoadLoaded",
                            "AM_NativeAdLoadLoaded",
                            "AM_NativeAdLoadLoaded",
                            "AM_NativeAdLoadLoaded" + event_tag
                        )
                        retryCount = 0
                        isLoading = false
                        // The stored ad is replaced without being destroyed. If it was on screen,
                        // shownAd still holds it until the next showAd.
                        this@NativeAdLoader.nativeAd = nativeAd

                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {

                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        isLoading = false
                        IAMGoogleAnalytics.sendCustomEvent(
                            "AM_NativeAdLoadFailed",
                            "AM_NativeAdLoadFailed",
                            "AM_NativeAdLoadFailed",
                            "AM_NativeAdLoadFailed" + event_tag
                        )

                        // Network failures are not retried
                        if (BannerAdHelper.instance.isRetryableError(adError)) {

                            IAMGoogleAnalytics.sendCustomEvent(
                                "AM_NativeAdLoadFailed_NetworkError",
                                "AM_NativeAdLoadFailed_NetworkError",
                                "AM_NativeAdLoadFailed_NetworkError",
                                "AM_NativeAdLoadFailed_NetworkError"
                            )

                            retryCount = 0
                            return@launch
                        }

                        // With a remote limit of 2, failures at retryCount 0 and 1 each send
                        // another request. The failure at 2 resets the count and stops, so there
                        // are three attempts in total.
                        if (retryCount < SDKRemoteConfigHelper.maxAdRetryMaxCount(AdType.NATIVE)) {
                            IAMGoogleAnalytics.sendCustomEvent(
                                "AM_NativeAdLoadFailed_Retry",
                                "AM_NativeAdLoadFailed_Retry",
                                "AM_NativeAdLoadFailed_Retry",
                                "AM_NativeAdLoadFailed_Retry"
                            )

                            retryCount++
                            requestAd()
                            return@launch
                        } else {
                            retryCount = 0
                        }
                    }
                }


            })

    }

    private fun bindAdView(
        adView: NativeAdView,
        nativeAd: NativeAd,
        viewHolder: SelriVioNativeAdViewHolder
    ) {
        adView.visibility = View.VISIBLE
        this.viewHolder = viewHolder

        // Each holder view is assigned to its asset slot on the ad view before registerNativeAd is
        // called.
        adView.advertiserView = viewHolder.advertiserView
        adView.bodyView = viewHolder.bodyView
        adView.callToActionView = viewHolder.callToActionView
        adView.headlineView = viewHolder.headlineView
        adView.iconView = viewHolder.iconView
        adView.starRatingView = viewHolder.starRatingView
        adView.storeView = viewHolder.storeView
        adView.priceView = viewHolder.priceView

        viewHolder.advertiserView.text = nativeAd.advertiser
        viewHolder.bodyView.text = nativeAd.body
        viewHolder.callToActionView.text = nativeAd.callToAction
        viewHolder.headlineView.text = nativeAd.headline
        viewHolder.iconView.setImageDrawable(nativeAd.icon?.drawable)
        viewHolder.priceView.text = nativeAd.price
        // A missing rating leaves the bar's previous value, but visibilityOf hides the bar below.
        nativeAd.starRating?.let {
            viewHolder.starRatingView.rating = it.toFloat()
        }
        viewHolder.storeView.text = nativeAd.store


        // Each view is hidden only when its asset is null; empty text still shows.
        viewHolder.advertiserView.visibility = visibilityOf(nativeAd.advertiser)
        viewHolder.bodyView.visibility = visibilityOf(nativeAd.body)
        viewHolder.callToActionView.visibility = visibilityOf(nativeAd.callToAction)
        viewHolder.headlineView.visibility = visibilityOf(nativeAd.headline)
        viewHolder.iconView.visibility = visibilityOf(nativeAd.icon)
        viewHolder.priceView.visibility = visibilityOf(nativeAd.price)
        viewHolder.starRatingView.visibility = visibilityOf(nativeAd.starRating)
        viewHolder.storeView.visibility = visibilityOf(nativeAd.store)


        adView.registerNativeAd(
            nativeAd,  viewHolder.mediaView
        )
    }

    private fun visibilityOf(asset: Any?): Int {

        // INVISIBLE rather than GONE keeps the layout size the same when an asset is absent.
        if (asset == null) {
            return View.INVISIBLE
        }

        return View.VISIBLE

    }

    override fun showAd(adView: NativeAdView, viewHolder: SelriVioNativeAdViewHolder) {
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) {
            // The whole ad view is hidden when ads are removed, even if an ad is still stored.
            adView.visibility = View.GONE
            return
        }

        nativeAd?.let {

            bindAdView(adView, it, viewHolder)
            // This is an identity check. Calling showAd again with the same ad rebinds it without
            // destroying it; only a newer ad causes the previous one to be destroyed.
            if (shownAd !== it) {
                shownAd?.destroy()
                shownAd = it
            }

            // The shown ad is kept while the next one loads
            if (!isLoading) {
                requestAd()
            }
        }

    }

    override fun onDestroy() {
        clearViewHolder()

        nativeAd?.destroy()
        // When both references point to the same ad, it is destroyed only once.
        if (shownAd !== nativeAd) shownAd?.destroy()
        shownAd = null
        nativeAd = null
    }
}
