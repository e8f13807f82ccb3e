/*
 * Builds a banner ad in the given container only when the ad settings allow it, and hides the
 * container otherwise. Pause, resume and destroy calls go to that banner, and nothing happens if
 * none was created.
 */
package com.selrivio.sdk.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import core.AppServices

class SDKAdManager(private val activity: Activity) {

    private var bannerAd: SDKBannerAd? = null
    fun loadBannerAd(adContainer: ViewGroup) {
        if (AppServices.instance.adSettings.canShowAds().not()) {
            adContainer.visibility = View.GONE
            return
        }
        bannerAd = SDKBannerAd(activity, adContainer)
    }

    fun onPause() {
        bannerAd?.onPause()
    }

    fun onResume() {
        bannerAd?.onResume()
    }

    fun onDestroy() {
        bannerAd?.onDestroy()
    }
}
