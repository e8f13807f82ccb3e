/*
 * Derives banner sizing from the activity's screen width in dp and sorts ad errors for callers.
 * Network errors, and internal errors while the device is offline, count as retryable load errors,
 * and an offline internal error counts as a no-internet show error.
 */
package app.ads2

import android.app.Activity
import android.view.ViewGroup
import ads.BannerAdSize
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

object BannerAdHelper {
    val instance: BannerAdHelper get() = this

    fun getAdHeight(activity: Activity, containerView: ViewGroup): Int =
        getBannerAdSize(activity, containerView).getHeightInPixels(activity)

    fun getBannerAdSize(activity: Activity, containerView: ViewGroup): BannerAdSize {
        val display = activity.resources.displayMetrics
        // Pixels divided by density gives dp, truncated. For example, 1080 px at density 2.625
        // gives 411.
        val adWidth = (display.widthPixels / display.density).toInt()
        return SelriVioSDK.getInstance().client.bannerAdSize(activity, adWidth)
    }

    fun isNoInternetError(adError: FullScreenContentError): Boolean =
        adError.code == FullScreenContentError.ErrorCode.INTERNAL_ERROR && !NetworkManager.isConnected()

    /**
     * INTERNAL_ERROR counts as retryable only when NetworkManager reports no connection, while
     * NETWORK_ERROR always does.
     */
    fun isRetryableError(adError: LoadAdError): Boolean {
        return adError.code == LoadAdError.ErrorCode.NETWORK_ERROR ||
                (adError.code == LoadAdError.ErrorCode.INTERNAL_ERROR && !NetworkManager.isConnected())
    }
}
