/*
 * Keeps one rewarded ad loaded and shows it on request, exposing its loading, loaded and showing
 * state through read-only properties. Construction starts the first load, and retries happen
 * inside the failure callback. Every load result and full-screen event is relaunched on the SDK's
 * main-thread scope before it changes fields or calls listeners. A RewardListener hears
 * availability changes as booleans. A RewardLoadListener hears load failures, successful loads,
 * dismissals, show failures and earned rewards. Analytics steps mark load, retry, no-fill, show
 * failure and reward.
 */
package rewardads

import android.app.Activity
import android.content.Context
import app.ads2.AdType
import app.ads2.BannerAdHelper
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback
import kotlinx.coroutines.launch

/**
 * The context given here stays captured by the load callbacks, which use it for string lookups and
 * for retries. stateListener may be null and can be replaced later through setStateListener.
 */
class RewardedAdManager(context: Context, stateListener: RewardListener?) {

    private var loading = false
    private var showing = false
    private var loadedAd: RewardedAd? = null
    private var listener: RewardLoadListener? = null
    private var retryCount = 0
    private var lastErrorInfo: LoadAdError.ErrorCode? = null
    /**
     * This is appended to the fourth label of every analytics step, so events can be told apart
     * per tag.
     */
    private var adTag = ""
    private var stateListener: RewardListener? = null

    /**
     * The state listener is assigned before loadAd runs, so it is in place when the first result
     * arrives. A RewardLoadListener reaches that first result only if setListener is called before
     * the launched callback body runs.
     */
    init {
        this.stateListener = stateListener
        loadAd(context)
    }

    fun setListener(listener: RewardLoadListener) {
        this.listener = listener
    }

    fun setStateListener(listener: RewardListener) {
        this.stateListener = listener
    }

    /**
     * True from onAdLoaded until the ad appears on screen or a new load begins.
     */
    val isLoaded: Boolean
        get() = loadedAd != null

    val isLoading: Boolean
        get() = loading

    val isShowing: Boolean
        get() = showing

    /**
     * A no-network error maps to the no_network string, and every other show error maps to no_ads.
     */
    private fun buildErrorMessage(context: Context, error: FullScreenContentError): String {
        if (BannerAdHelper.instance.isNoInternetError(error)) {
            return context.getString(R.string.no_network)
        }
        return context.getString(R.string.no_ads)
    }

    /**
     * Resetting the flags and dropping the old ad first keeps isLoaded false while a request is in
     * flight, including during retries. The ad unit id comes from the client callback for
     * AdType.REWARD.
     */
    private fun loadAd(context: Context) {
        loading = true
        showing = false
        loadedAd = null

        RewardedAd.load(
            AdRequest.Builder(
                SelriVioSDK.getInstance().clientCallback.admobAdUnitId(AdType.REWARD)
            ).build(), object : AdLoadCallback<RewardedAd> {

                override fun onAdLoaded(ad: RewardedAd) {
                    // The field updates and listener calls run as a coroutine on the main-thread
                    // scope, not directly inside the SDK callback.
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        loading = false
                        // Clearing the counter gives the next run of failures the full retry
                        // allowance.
                        retryCount = 0
                        loadedAd = ad

                        IAMGoogleAnalytics.sendAdStep(
                            "AM_RewardedAdLoaded",
                            "AM_RewardedAdLoaded",
                            "AM_RewardedAdLoaded",
                            "AM_RewardedAdLoaded" + adTag,
                            "AM_RewardedAdLoaded"
                        )

                        stateListener?.rewardAdStateChanged(true)
                        listener?.onLoaded()

                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        lastErrorInfo = adError.code
                        loading = false
                        // Errors judged retryable are reported at once as no_network without
                        // another load. All other errors take the retry path below.
                        if (BannerAdHelper.instance.isRetryableError(adError)) {
                            loading = false
                            IAMGoogleAnalytics.sendAdStep(
                                "RewardedAdFailedToLoad",
                                "RewardedAdFailedToLoad",
                                "RewardedAdFailedToLoad",
                                "RewardedAdFailedToLoad" + adTag + "_" + adError.code,
                                "RewardedAdFailedToLoad"
                            )
                            listener?.onLoadFailed(context.getString(R.string.no_network))
                        } else {
                            // Retry up to the remotely configured limit before reporting no fill
                            if (retryCount < SDKRemoteConfigHelper.maxAdRetryMaxCount(AdType.REWARD)) {
                                IAMGoogleAnalytics.sendAdStep(
                                    "RewardedAdRetryFill",
                                    "RewardedAdRetryFill",
                                    "RewardedAdRetryFill",
                                    "RewardedAdRetryFill" + adTag,
                                    "RewardedAdRetryFill"
                                )
                                // With a limit of 2, the first failure retries (0 < 2, count
                                // becomes 1) and so does the second (1 < 2, count becomes 2). The
                                // third failure reports no_ads, so three load attempts are made in
                                // total.
                                retryCount++
                                loadAd(context)
                            } else {
                                IAMGoogleAnalytics.sendAdStep(
                                    "RewardedAdNoFill",
                                    "RewardedAdNoFill",
                                    "RewardedAdNoFill",
                                    "RewardedAdNoFill" + adTag,
                                    "RewardedAdNoFill"
                                )
                                listener?.onLoadFailed(context.getString(R.string.no_ads))
                            }
                        }
                        // This runs after every failure, including one that has just started a
                        // retry. Listeners therefore see false until a later load succeeds.
                        stateListener?.rewardAdStateChanged(false)
                    }
                }
            })
    }

    /**
     * show does nothing when no ad is held, so callers should check isLoaded first. The event
     * callback is attached before show is called so that the first events have a handler.
     */
    fun show(activity: Activity) {
        loadedAd?.let {
            showing = true
            it.adEventCallback = object : RewardedAdEventCallback {
                // Dropping the ad here makes isLoaded false. loadAd is called only from init and
                // the retry path, so this instance does not load another ad after showing.
                override fun onAdShowedFullScreenContent() {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        stateListener?.rewardAdStateChanged(false)
                        showing = true
                        loading = false
                        loadedAd = null
                        SelriVioSDK.getInstance().clientCallback.onBackgroundMusicPause()
                    }
                }

                // This resumes the background music that was paused when the ad appeared.
                override fun onAdDismissedFullScreenContent() {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        showing = false
                        SelriVioSDK.getInstance().clientCallback.onBackgroundMusicResume()
                        listener?.onAdDismissed()
                    }
                }

                // Music is resumed here as well, because it may have been paused before the
                // failure.
                override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        stateListener?.rewardAdStateChanged(false)
                        showing = false
                        loading = false
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_RewardedAdFailedToShow",
                            "AM_RewardedAdFailedToShow",
                            "AM_RewardedAdFailedToShow",
                            "AM_RewardedAdFailedToShow" + adTag,
                            "AM_RewardedAdFailedToShow"
                        )
                        SelriVioSDK.getInstance().clientCallback.onBackgroundMusicResume()
                        listener?.onShowFailed(buildErrorMessage(activity, fullScreenContentError))
                    }
                }
            }

            // This lambda receives the reward event, separately from the dismissal callback.
            it.show(activity) {
                SelriVioSDK.getInstance().mainThreadScope.launch {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_RewardedAdEarnedReward",
                        "AM_RewardedAdEarnedReward",
                        "AM_RewardedAdEarnedReward",
                        "AM_RewardedAdEarnedReward" + adTag,
                        "AM_RewardedAdEarnedReward"
                    )
                    listener?.onUserEarnedReward()
                }
            }
        }
    }
}
