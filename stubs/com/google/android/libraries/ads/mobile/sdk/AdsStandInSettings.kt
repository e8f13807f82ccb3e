// Stand-in for the GMA Next-Gen ads SDK (com.google.android.libraries.ads.mobile.sdk), which Maven Central does not
// serve: the one place where tests (or a run) choose how the stand-in answers. Not part of the real SDK's API.
package com.google.android.libraries.ads.mobile.sdk

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/**
 * Settings of the ads stand-in. The value can be set here (tests) or through a system property (a run); a value set
 * here wins over the property.
 */
object AdsStandInSettings {
    /** System property naming a [LoadAdError.ErrorCode] every load fails with, e.g. `NO_FILL` or `NETWORK_ERROR`. */
    const val LOAD_ERROR_PROPERTY = "ads.standin.loadError"

    /** When set, every load fails with this code; null (the default) lets loads fill. */
    @JvmStatic
    @Volatile
    var loadError: LoadAdError.ErrorCode? = null

    internal fun currentLoadError(): LoadAdError.ErrorCode? =
        loadError ?: System.getProperty(LOAD_ERROR_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { LoadAdError.ErrorCode.valueOf(it.uppercase()) }
}
