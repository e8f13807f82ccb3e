/*
 * Hosts a banner ad inside a FrameLayout and starts its loading. loadAd cancels any load still
 * held in loadJob, then starts a new one through l_2 and keeps its job. attachAd swaps in the ad's
 * view, taking it from any old parent first. detachAd and destroy drop the held ad and its views
 * and resize the layout, and destroy also destroys the ad it took off.
 */
package ads

import ads_mobile_sdk.fb0
import ads_mobile_sdk.gt0
import ads_mobile_sdk.m9_2
import ads_mobile_sdk.mt0
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.core.support.l_2
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import kotlinx.coroutines.launch
import rm.g_2

class BannerAdView(
    context: Context,
) : FrameLayout(context) {
    private var bannerAd: BannerAd? = null

    private var adSize: BannerAdSize? = null

    private var loadJob: g_2? = null

    internal fun attachAd(
        ad: BannerAd,
        activity: Activity?,
    ) {
        removeAllViews()
        bannerAd = ad
        adSize = ad.adSize
        applySize()

        // Prefers the view built for the given activity and falls back to ad.view when there is
        // none.
        val adView = activity?.let { ad.getView(it) } ?: ad.view
        (adView.parent as? ViewGroup)?.let { parent ->
            mt0.c(
                "Banner view provided from ${ad.responseInfo.b()} already has a parent view. Removing its old parent.",
            )
            // An Android view can have only one parent, so addView would throw without this
            // removal.
            parent.removeView(adView)
        }
        addView(adView)
    }

    private fun applySize() {
        val adSize = adSize
        // An attached ad sizes itself, so the minimums drop to 0; only a detached ad whose size is
        // still remembered reserves space.
        if (bannerAd != null || adSize == null) {
            minimumHeight = 0
            minimumWidth = 0
        } else {
            // Converts dp to pixels: a 320x50 size at density 2.0 gives minimums of 640 by 100.
            minimumHeight =
                TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        adSize.height.toFloat(),
                        context.resources.displayMetrics,
                    ).toInt()
            minimumWidth =
                TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        adSize.width.toFloat(),
                        context.resources.displayMetrics,
                    ).toInt()
        }
        requestLayout()
    }

    fun destroy() {
        val ad = detachAd()
        ad?.destroy()
    }

    fun loadAd(
        adRequest: BannerAdRequest,
        adLoadCallback: AdLoadCallback,
    ) {
        // Cancels the previous load first; the cancel is launched on the SDK scope, not awaited.
        ensureSdkInitialized()
        loadJob = l_2.a(adRequest, m9_2(adLoadCallback, this), true)
    }

    fun detachAd(): BannerAd? {
        val ad = bannerAd
        bannerAd = null
        removeAllViews()
        ensureSdkInitialized()
        applySize()
        return ad
    }

    // Requires a running SDK and cancels the pending load, if there is one, on the SDK's scope.
    private fun ensureSdkInitialized() {
        loadJob?.let { job ->
            if (gt0.b) {
                throw IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.")
            }
            (gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.") as fb0)
                .u
                .get()
                .launch { job.cancel() }
        }
    }

    fun getBannerAd(): BannerAd? = bannerAd
}
