// Stand-in for the GMA Next-Gen ads SDK (com.google.android.libraries.ads.mobile.sdk), which Maven Central does not
// serve: the one place where tests (or a run) choose how the stand-in answers. Not part of the real SDK's API.
package com.google.android.libraries.ads.mobile.sdk

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/**
 * Settings of the ads stand-in. Each value can be set here (tests) or through a system property (a run); a value set
 * here wins over the property.
 */
object AdsStandInSettings {
    /** System property naming a [LoadAdError.ErrorCode] every load fails with, e.g. `NO_FILL` or `NETWORK_ERROR`. */
    const val LOAD_ERROR_PROPERTY = "ads.standin.loadError"

    /** System property naming a [FullScreenContentError.ErrorCode] every full-screen show fails with. */
    const val SHOW_ERROR_PROPERTY = "ads.standin.showError"

    /** When set, every load fails with this code; null (the default) lets loads fill. */
    @JvmStatic
    @Volatile
    var loadError: LoadAdError.ErrorCode? = null

    /** When set, every show of an app-open, interstitial or rewarded ad fails with this code; null (default) shows. */
    @JvmStatic
    @Volatile
    var showError: FullScreenContentError.ErrorCode? = null

    /** Amount of the reward a rewarded ad grants. Default 1. */
    @JvmStatic
    @Volatile
    var rewardAmount: Int = 1

    /** Type of the reward a rewarded ad grants. Default "reward". */
    @JvmStatic
    @Volatile
    var rewardType: String = "reward"

    /** Banner refresh interval in milliseconds while the banner is on screen; 0 (the default) never refreshes. */
    @JvmStatic
    @Volatile
    var bannerRefreshMillis: Long = 0

    internal fun currentLoadError(): LoadAdError.ErrorCode? =
        loadError ?: System.getProperty(LOAD_ERROR_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { LoadAdError.ErrorCode.valueOf(it.uppercase()) }

    internal fun currentShowError(): FullScreenContentError.ErrorCode? =
        showError ?: System.getProperty(SHOW_ERROR_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { FullScreenContentError.ErrorCode.valueOf(it.uppercase()) }
}
