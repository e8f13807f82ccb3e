package app.ads2

import android.app.Activity
import android.view.ViewGroup
import ads.BannerAdSize
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.google.android.libraries.ads.mobile.sdk.common.r_2
import com.google.android.libraries.ads.mobile.sdk.common.u_2

object BannerAdHelper {
    fun getAdHeight(activity: Activity, containerView: ViewGroup): Int =
        getBannerAdSize(activity, containerView).getHeightInPixels(activity)

    fun getBannerAdSize(activity: Activity, containerView: ViewGroup): BannerAdSize {
        val display = activity.resources.displayMetrics
        // Converts the screen width from pixels to dp, truncating. For example, 1080 px at density
        // 2.625 gives 411 dp.
        val adWidth = (display.widthPixels / display.density).toInt()
        return SelriVioSDK.getInstance().client.bannerAdSize(activity, adWidth)
    }

    /**
     * INTERNAL_ERROR counts as a no-internet error only while the device reports no connection.
     */
    fun isNoInternetError(adError: r_2): Boolean =
        adError.a() == r_2.a_2.INTERNAL_ERROR && !NetworkManager.isConnected()

    /**
     * NETWORK_ERROR is always retryable. INTERNAL_ERROR is retryable only while offline.
     */
    fun isRetryableError(adError: u_2): Boolean {
        return adError.c() == u_2.a_2.NETWORK_ERROR ||
                (adError.c() == u_2.a_2.INTERNAL_ERROR && !NetworkManager.isConnected())
    }
}
