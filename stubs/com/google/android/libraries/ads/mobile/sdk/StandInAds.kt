// Stand-in for the GMA Next-Gen ads SDK (com.google.android.libraries.ads.mobile.sdk), which Maven Central does not
// serve: the shared work behind every format's load and show (results delivered later on the main looper).
package com.google.android.libraries.ads.mobile.sdk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

internal object StandInAds {
    /** Name the stand-in gives itself as the ad source that served an ad. */
    const val SOURCE_NAME = "AdsStandIn"

    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** The error a load for [adUnitId] meets now, or null when it fills. */
    fun loadErrorFor(adUnitId: String): LoadAdError? {
        if (adUnitId.isBlank()) {
            return LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Ad unit ID is empty.")
        }
        val code = AdsStandInSettings.currentLoadError() ?: return null
        return LoadAdError(code, "Ad request for $adUnitId failed: $code.")
    }

    /**
     * Decides the load now and delivers it later on the main looper: [make] builds the filled ad, [onLoaded] or
     * [onFailed] receives the result.
     */
    fun <T> load(adUnitId: String, make: () -> T, onLoaded: (T) -> Unit, onFailed: (LoadAdError) -> Unit) {
        val error = loadErrorFor(adUnitId)
        post {
            if (error == null) onLoaded(make()) else onFailed(error)
        }
    }

    /**
     * One show of a full-screen ad: a used ad fails; otherwise shown (+ impression), then the reward when there is
     * one, then dismissed, each later on the main looper. Returns true when the ad got used.
     */
    fun showFullScreen(
        alreadyUsed: Boolean,
        onFailed: (FullScreenContentError) -> Unit,
        onShown: () -> Unit,
        onReward: (() -> Unit)?,
        onDismissed: () -> Unit,
    ): Boolean {
        if (alreadyUsed) {
            val error = FullScreenContentError(
                FullScreenContentError.ErrorCode.AD_ALREADY_USED, "The ad has already been shown."
            )
            post { onFailed(error) }
            return false
        }
        post(onShown)
        if (onReward != null) post(onReward)
        post(onDismissed)
        return true
    }

    /** The plain placeholder the stand-in draws for an ad: a grey box labelled "Test ad" and the ad unit. */
    fun placeholder(context: Context, adUnitId: String): TextView =
        TextView(context).apply {
            text = "Test ad\n$adUnitId"
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
        }
}
