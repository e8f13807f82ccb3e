/*
 * Keeps at most one app-open ad, shows it over a given activity and logs each step through
 * IAMGoogleAnalytics.sendAdStep. loadAd requests an ad unless ad removal was bought or remote
 * config disables the format, then stores the ad and its load time; some failed loads call loadAd
 * again up to a remote-configured count. showAd checks its guards in a fixed order and then either
 * shows the stored ad or tells the listener to close or wait, starting a new load. The stored ad,
 * the loading and showing flags and the listener are shared across these paths, and ad callbacks
 * change them only on mainThreadScope.
 */
package appopen

import android.app.Activity
import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import app.ads2.AdType
import app.ads2.BannerAdHelper
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback
import java.util.Calendar
import kotlinx.coroutines.launch

class AppOpenAdManager {

    /**
     * The ad ready to show: set in onAdLoaded, and cleared when a new load starts, after
     * dismissal, or after any show failure except APP_NOT_FOREGROUND.
     */
    private var loadedAd: AppOpenAd? = null
    /**
     * Blocks a second request while one is in flight; set just before AppOpenAd.load and cleared
     * in both load callbacks.
     */
    private var loading: Boolean = false
    /**
     * True from just before show() until the dismiss or show-failure callback; while it is true,
     * showAd only logs AlreadyShowing.
     */
    private var showing: Boolean = false
    /**
     * Wall-clock milliseconds of the last successful load, measured against the four-hour window.
     */
    private var loadTimestamp: Long = 0
    /**
     * Counts immediate reloads after errors that are not retryable; reset on success, on retryable
     * errors and once the limit is reached.
     */
    private var retryCount: Int = 0
    /**
     * Listener from the last showAd call; show() reuses it, and onAdLoaded also notifies it.
     */
    private var callback: AppOpenAdListener? = null


    /**
     * True when an ad is held and isExpired() returned false, meaning it is four hours old or
     * older. For example, an ad loaded 5 hours ago is 18,000,000 ms old, which is not under
     * 14,400,000, so this returns true.
     */
    private fun hasExpiredAd(): Boolean {
        return loadedAd != null && !isExpired()
    }

    private fun isExpired(): Boolean {
        // Ad expires after 4 hours
        val dateDifference = Calendar.getInstance().timeInMillis - loadTimestamp
        val numMilliSecondsPerHour = 3600000
        // True while the age is under 4 × 3,600,000 = 14,400,000 ms; an ad loaded 2 hours ago
        // (7,200,000 ms) gives true. With loadTimestamp at 0 the difference is the full epoch
        // time, so the result is false.
        return dateDifference < (numMilliSecondsPerHour * 4)
    }

    /**
     * Held and under four hours old, by the isExpired check above.
     */
    val isAdAvailable: Boolean
        get() = loadedAd != null && isExpired()

    val isShowing: Boolean
        get() = showing


    fun loadAd(context: Context) {
        // Bought ad removal ends the call before any analytics event or request.
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) {
            return
        }
        if (!SDKRemoteConfigHelper.canShowAppOpenAd()) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled"
            )
            return
        }
        // Skips when a request is in flight or a fresh ad is held; an ad past four hours passes
        // this check and is replaced.
        if (!loading && !isAdAvailable) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_AppOpenAdLoadStarted",
                "AM_AppOpenAdLoadStarted",
                "AM_AppOpenAdLoadStarted",
                "AM_AppOpenAdLoadStarted",
                "AM_AppOpenAdLoadStarted"
            )
            loading = true
            // Drops an aged ad before requesting, so hasExpiredAd stays false until the new result
            // arrives.
            loadedAd = null

            // The ad unit id comes from the host app's client callback for AdType.APP_OPEN.
            val adRequest = AdRequest.Builder(
                SelriVioSDK.getInstance().clientCallback.admobAdUnitId(
                    AdType.APP_OPEN
                )
            ).build()

            AppOpenAd.load(
                adRequest,
                object : AdLoadCallback<AppOpenAd> {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // The load callback may arrive off the main thread, so state changes are
                        // posted to mainThreadScope.
                        SelriVioSDK.getInstance().mainThreadScope.launch {
                            IAMGoogleAnalytics.sendAdStep(
                                "AM_AppOpenAdLoaded",
                                "AM_AppOpenAdLoaded",
                                "AM_AppOpenAdLoaded",
                                "AM_AppOpenAdLoaded",
                                "AM_AppOpenAdLoaded"
                            )
                            // The timestamp is taken when the ad is delivered, which is where the
                            // four-hour window starts.
                            loadTimestamp = Calendar.getInstance().timeInMillis
                            loadedAd = ad
                            loading = false
                            retryCount = 0
                            callback?.onAdLoaded()
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                        SelriVioSDK.getInstance().mainThreadScope.launch {
                            IAMGoogleAnalytics.sendAdStep(
                                "AM_AppOpenAdLoadFailed",
                                "AM_AppOpenAdLoadFailed",
                                "AM_AppOpenAdLoadFailed",
                                "AM_AppOpenAdLoadFailed_" + loadAdError.message,
                                "AM_AppOpenAdLoadFailed"
                            )
                            // Cleared before the branches so that the loadAd call below passes its
                            // loading check.
                            loading = false
                            // Errors that BannerAdHelper counts as retryable are logged and reset
                            // the counter with no reload here, so the next attempt waits for a
                            // later loadAd or showAd. Other errors reload at once while retryCount
                            // is below the remote limit. With a limit of 2, there are two extra
                            // attempts, and the third failure resets the counter.
                            if (BannerAdHelper.isRetryableError(loadAdError)
                            ) {
                                IAMGoogleAnalytics.sendAdStep(
                                    "AM_AppOpenAdLoadFailed_NetworkError",
                                    "AM_AppOpenAdLoadFailed_NetworkError",
                                    "AM_AppOpenAdLoadFailed_NetworkError",
                                    "AM_AppOpenAdLoadFailed_NetworkError",
                                    "AM_AppOpenAdLoadFailed_NetworkError"
                                )
                                retryCount = 0
                            } else if (retryCount < SDKRemoteConfigHelper.maxAdRetryMaxCount(
                                    AdType.APP_OPEN
                                )
                            ) {
                                IAMGoogleAnalytics.sendAdStep(
                                    "AM_AppOpenAdLoadFailed_Retry",
                                    "AM_AppOpenAdLoadFailed_Retry",
                                    "AM_AppOpenAdLoadFailed_Retry",
                                    "AM_AppOpenAdLoadFailed_Retry",
                                    "AM_AppOpenAdLoadFailed_Retry"
                                )
                                retryCount++
                                loadAd(context)
                            } else {
                                retryCount = 0
                            }
                        }
                    }
                })
        }
    }

    /**
     * Reuses the listener from the last showAd call, which is null if showAd has never run.
     */
    fun show(activity: Activity) {
        showAd(
            activity,
            callback
        )
    }

    fun showAd(activity: Activity, callback: AppOpenAdListener?) {
        // Stored before the guards so that every outcome, including later load and event
        // callbacks, reaches this listener.
        this.callback = callback

        // Guards run in order: already showing, ads removed, dead activity, no fresh ad, then
        // show. Only the already-showing case gives the listener no callback.
        if (showing) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_ShowAppOpenAdResult",
                "Show_Failed",
                "AlreadyShowing",
                "NA",
                "AM_AppOpenAdShowAlreadyShowing"
            )
        } else if (SelriVioSDK.getInstance().isRemoveAdsPurchased ) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_ShowAppOpenAdResult",
                "Show_Failed",
                "RemoveAds",
                "NA",
                "AM_AppOpenAdShowRemoveAds"
            )
            this.callback?.onAdClosed()
        }
        else if (activity.isFinishing || activity.isDestroyed) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_ShowAppOpenAdResult",
                "Show_Failed",
                "ActivityInvalid",
                "NA",
                "AM_AppOpenAdShowActivityInvalid"
            )
            this.callback?.onAdClosed()
        } else if (!isAdAvailable) {
            // For an ad past four hours, remote config decides whether the listener waits for the
            // reload started below or closes now.
            if (hasExpiredAd()) {
                IAMGoogleAnalytics.sendAdStep(
                    "AM_ShowAppOpenAdResult",
                    "Show_Failed",
                    "AdExpired",
                    "NA",
                    "AM_AppOpenAdExpired"
                )
                if (SDKRemoteConfigHelper.waitForExpiredAppOpenAdLoad()) {
                    this.callback?.onWaitForExpiredAd()
                } else {
                    this.callback?.onAdClosed()
                }
            } else {
                // Network state only picks the analytics reason; the listener gets onAdClosed
                // either way.
                if (NetworkManager.isConnected()) {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_ShowAppOpenAdResult",
                        "Show_Failed",
                        "Show_NotAvailable",
                        "NA",
                        "AM_AppOpenAdShowNotAvailable"
                    )
                } else {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_ShowAppOpenAdResult",
                        "Show_Failed",
                        "NoNetwork",
                        "NA",
                        "AM_AppOpenAdShowNoNetwork"
                    )
                }
                this.callback?.onAdClosed()
            }
            // Every not-available path starts a load; loadAd still returns early when already
            // loading, disabled or ads are removed.
            loadAd(
                activity
            )
        } else {
            // The event callback is attached before show() so that no show, dismiss or failure
            // event is missed.
            loadedAd?.setAdEventCallback(object : AppOpenAdEventCallback {
                override fun onAdShowedFullScreenContent() {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_ShowAppOpenAdResult",
                        "Show_Success",
                        "NA",
                        "NA",
                        "AM_AppOpenAdShown"
                    )
                }

                override fun onAdDismissedFullScreenContent() {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        // The ad is used once: it is cleared after dismissal and a fresh one is
                        // requested for the next open.
                        loadedAd = null
                        showing = false
                        this@AppOpenAdManager.callback?.onAdClosed()
                        loadAd(
                            activity
                        )
                    }
                }

                override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_ShowAppOpenAdResult",
                            "Show_Failed",
                            "FailedToShowFullScreen",
                            "Error_" + fullScreenContentError.code,
                            "AM_AppOpenAdFailedToShow"
                        )
                        showing = false
                        // APP_NOT_FOREGROUND keeps the ad for a later show and starts no load; any
                        // other error discards it and reloads.
                        if (fullScreenContentError.code != FullScreenContentError.ErrorCode.APP_NOT_FOREGROUND) {
                            loadedAd = null
                            this@AppOpenAdManager.callback?.onAdClosed()
                            loadAd(
                                activity
                            )
                        } else {
                            this@AppOpenAdManager.callback?.onAdClosed()
                        }
                    }
                }
            })
            // Set before show() so that a second showAd during presentation hits the
            // AlreadyShowing guard.
            showing = true
            loadedAd?.show(activity)
        }
    }
}
