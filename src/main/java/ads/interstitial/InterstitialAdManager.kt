/*
 * Loads and shows one interstitial ad at a time for the given AdType, and keeps lifetime load
 * counters and a monetization score in preferences. Calling load starts a request through loadAd.
 * Each result callback is moved onto the SDK's main-thread scope, where it stores the ad, retries,
 * or gives up and reports failure. show attaches an event callback to the stored ad and displays
 * it. Dismissal, a failure to show, or the delayed check all end in dispatchClosed, which resets
 * state, notifies the close listener and asks the owner to reload; the state and loadedAd fields
 * decide whether load or show does anything.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.ads2.AdType
import app.ads2.BannerAdHelper
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * loadFailedCallback fires only when a load gives up, reloadCallback after every close that
 * dispatchClosed handles, and onImpressionCallback on each ad impression event.
 */
class InterstitialAdManager(
    private val adType: AdType,
    private val loadFailedCallback: (() -> Unit)? = null, private val reloadCallback: () -> Unit,
    private val onImpressionCallback: (() -> Unit)? = null
) {
    /**
     * Counters persisted through IAMPrefDao. Each save reads the current value, adds one, writes
     * it back and mirrors the new value to an analytics user property, with no locking around the
     * read and write.
     */
    companion object AdPrefs {
        private const val PREF_LOAD_FAILED_COUNT_PREFIX = "pref_interstitial_ads_load_failed_other_count"
        private const val PREF_LOAD_FAILED_COUNT_NO_NETWORK_PREFIX = "pref_interstitial_ads_load_failed_no_network_count"
        private const val PREF_LOAD_COUNT_PREFIX = "pref_interstitial_ads_loaded_count"
        private const val PREF_SCORE_PREFIX = "pref_user_app_monetization_score"

        private fun saveLoadFailedOther(context: Context) {
            // For example, a stored 4 becomes 5, and 5 is also sent as the property value.
            val failedCount = getLoadFailedOtherCount(context) + 1
            IAMPrefDao.saveIntVal(context, PREF_LOAD_FAILED_COUNT_PREFIX, failedCount)
            IAMGoogleAnalytics.setInterstitialAdLoadFailedOtherCountProperty(failedCount)
        }

        private fun saveLoadFailedNoNetwork(context: Context) {
            val failedCount = getLoadFailedNoNetworkCount(context) + 1
            IAMPrefDao.saveIntVal(context, PREF_LOAD_FAILED_COUNT_NO_NETWORK_PREFIX, failedCount)
            IAMGoogleAnalytics.setInterstitialAdLoadFailedNoNetworkCountProperty(failedCount)
        }

        private fun saveLoaded(context: Context) {
            val loadCount = getLoadedCount(context) + 1
            IAMPrefDao.saveIntVal(context, PREF_LOAD_COUNT_PREFIX, loadCount)
            IAMGoogleAnalytics.setInterstitialAdLoadCountProperty(loadCount)
        }

        private fun getLoadFailedOtherCount(context: Context): Int {
            return IAMPrefDao.getIntValue(context, PREF_LOAD_FAILED_COUNT_PREFIX)
        }

        private fun getLoadFailedNoNetworkCount(context: Context): Int {
            return IAMPrefDao.getIntValue(context, PREF_LOAD_FAILED_COUNT_NO_NETWORK_PREFIX)
        }

        private fun getLoadedCount(context: Context): Int {
            return IAMPrefDao.getIntValue(context, PREF_LOAD_COUNT_PREFIX)
        }

        private fun addScore(context: Context) {
            // Raised once per ad that reaches the screen; with a score of 100 and an increase
            // factor of 5 it becomes 105.
            val score = getMonetizationScore(context) + SDKRemoteConfigHelper.monetizationScoreIncreaseFactor
            IAMPrefDao.saveIntVal(context, PREF_SCORE_PREFIX, score)
        }

        private fun subtractScore(context: Context) {
            // Lowered on load failures classed as retryable; there is no lower bound, so repeated
            // failures can push it below zero.
            val score = getMonetizationScore(context) - SDKRemoteConfigHelper.monetizationScoreDecreaseFactor
            IAMPrefDao.saveIntVal(context, PREF_SCORE_PREFIX, score)
        }

        private fun getMonetizationScore(context: Context): Int {
            // The remote-config initial score is passed as the default value, so the score starts
            // from it rather than from a fixed number.
            return IAMPrefDao.getIntValue(
                context,
                PREF_SCORE_PREFIX,
                SDKRemoteConfigHelper.initialMonetizationScore
            )
        }

        fun resetNoNetworkSession(context: Context) {
            // Resets a session counter under a separate key, and its analytics property, to 0.
            IAMPrefDao.saveIntVal(context, "pref_continues_session_count_without_network", 0)
            IAMGoogleAnalytics.setContinuesSessionWithoutNetworkProperty(0)
        }
    }

    enum class AdState {
        /**
         * NONE means idle and loadable. STARTED_SHOWING is set as soon as show proceeds, and
         * SHOWING only once the SDK reports the ad on screen.
         */
        NONE, LOADING, LOADED, STARTED_SHOWING, SHOWING
    }

    /**
     * Non-null only between a successful load and the moment the ad is shown, fails to show or is
     * dropped by the delayed check.
     */
    private var loadedAd: InterstitialAd? = null
    private var closeListener: AdCloseListener? = null
    /**
     * Failed attempts in the current load cycle; set back to 0 by load and by a successful load.
     */
    private var retryCount = 0
    private var state = AdState.NONE

    private val adTag = if (adType == AdType.GS_INTERSTITIAL) "GS" else "GF"
    /**
     * Set on each show so the show and show-failure events name where the ad was requested.
     */
    private var source = ""
    /**
     * State is set to NONE before the request and to LOADING after InterstitialAd.load returns, so
     * isLoading is true while the request is outstanding.
     */
    private fun loadAd(context: Context) {
        state = AdState.NONE
        val adRequest = AdRequest.Builder(SelriVioSDK.instance.clientCallback.admobAdUnitId(adType)).build()
        InterstitialAd.load(
            adRequest,
            object : AdLoadCallback<InterstitialAd> {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // Fields are changed only inside main-thread launches, so the load and show
                    // callbacks do not write them concurrently.
                    SelriVioSDK.instance.mainThreadScope.launch {
                        state = AdState.LOADED
                        retryCount = 0
                        loadedAd = ad
                        saveLoaded(context)
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_InterstitialAdLoaded",
                            "AM_InterstitialAdLoaded",
                            "AM_InterstitialAdLoaded",
                            "AM_InterstitialAdLoaded$adTag",
                            "AM_InterstitialAdLoaded"
                        )
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    SelriVioSDK.instance.mainThreadScope.launch {
                        state = AdState.NONE
                        loadedAd = null
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_InterstitialAdLoadFailed",
                            "AM_InterstitialAdLoadFailed",
                            "AM_InterstitialAdLoadFailed",
                            "AM_InterstitialAdLoadFailed$adTag",
                            "AM_InterstitialAdLoadFailed"
                        )
                        // Errors classed as retryable do not start another request here; they
                        // count as a no-network failure, lower the score and report failure. Other
                        // errors retry until retryCount reaches the remote-config maximum. With a
                        // maximum of 2, failures at counts 0 and 1 retry, and the third failure,
                        // at count 2, records a general failure.
                        if (BannerAdHelper.instance.isRetryableError(adError)) {
                            IAMGoogleAnalytics.sendAdStep(
                                "AM_InterstitialAdLoadFailed_NetworkError",
                                "AM_InterstitialAdLoadFailed_NetworkError",
                                "AM_InterstitialAdLoadFailed_NetworkError",
                                "AM_InterstitialAdLoadFailed_NetworkError$adTag",
                                "AM_InterstitialAdLoadFailed_NetworkError"
                            )
                            subtractScore(context)
                            saveLoadFailedNoNetwork(context)
                            loadFailedCallback?.invoke()
                        } else if (retryCount < SDKRemoteConfigHelper.maxAdRetryMaxCount(adType)) {
                            IAMGoogleAnalytics.sendAdStep(
                                "AM_InterstitialAdLoadFailed_Retry",
                                "AM_InterstitialAdLoadFailed_Retry",
                                "AM_InterstitialAdLoadFailed_Retry",
                                "AM_InterstitialAdLoadFailed_Retry$adTag",
                                "AM_InterstitialAdLoadFailed_Retry"
                            )
                            // The count is increased before the recursive call so the next failure
                            // compares the updated value; loadAd moves state through NONE back to
                            // LOADING.
                            retryCount++
                            loadAd(context)
                        } else {
                            saveLoadFailedOther(context)
                            loadFailedCallback?.invoke()
                        }
                    }
                }
            },
        )
        state = AdState.LOADING
    }

    fun setCloseListener(listener: AdCloseListener) {
        closeListener = listener
    }

    fun clearCloseListener() {
        closeListener = null
    }

    fun hasLoadedAd(): Boolean {
        return loadedAd != null
    }

    fun isLoading(): Boolean {
        return state == AdState.LOADING
    }

    fun isShowing(): Boolean {
        return state == AdState.SHOWING
    }

    fun load(context: Context) {
        // The guard stops a second request while one is in flight or an ad is held, and it ignores
        // calls during a show because state is then not NONE.
        if (state == AdState.NONE && !hasLoadedAd()) {
            retryCount = 0
            loadAd(context)
        }
    }

    fun reset() {}

    // Closes the ad state after a short delay if it is still marked as showing.
    fun scheduleClosedCheck(activity: GameRootActivity) {
        if (state == AdState.SHOWING || state == AdState.STARTED_SHOWING) {
            activity.lifecycleScope.launch {
                // After one second, dispatchClosed(false) runs on the UI thread and does nothing
                // if an ad callback has already reset state to NONE.
                delay(1000)
                activity.runOnUiThread {
                    dispatchClosed(false)
                }
            }
        }
    }

    fun show(activity: Activity, source: String) {
        // A repeated show during an ongoing show returns without notifying the listener.
        if (state == AdState.STARTED_SHOWING || state == AdState.SHOWING) return
        // With ads removed, the listener is told at once that the ad closed so the caller's flow
        // continues; the stored ad is kept and no reload is requested.
        if (SelriVioSDK.instance.isRemoveAdsPurchased) {
            closeListener?.onAdClosed()
            return
        }
        // When no ad is stored, the elvis branch calls onAdClosed directly so the caller never
        // waits, and no reload is triggered.
        loadedAd?.apply {
            this@InterstitialAdManager.source = source
            state = AdState.STARTED_SHOWING
            setAdEventCallback(object : InterstitialAdEventCallback {
                override fun onAdImpression() {
                    super.onAdImpression()
                    onImpressionCallback?.invoke()
                }
                // Clears the ad, resumes music, then lets dispatchClosed reset state, notify the
                // listener and request a reload.
                override fun onAdDismissedFullScreenContent() {
                    SelriVioSDK.instance.mainThreadScope.launch {
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_InterstitialAdLoadClosed",
                            "AM_InterstitialAdLoadClosed",
                            "AM_InterstitialAdLoadClosed",
                            "AM_InterstitialAdLoadClosed$adTag",
                            "AM_InterstitialAdClosed"
                        )
                        loadedAd = null
                        SelriVioSDK.instance.clientCallback.onBackgroundMusicResume()
                        dispatchClosed(true)
                    }
                }
                // Uses the same cleanup as dismissal; the event also carries the error code and
                // the show source.
                override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                    SelriVioSDK.instance.mainThreadScope.launch {
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_InterstitialAdFailedToShow",
                            "AM_InterstitialAdFailedToShow_${adTag}",
                            "AM_InterstitialAdFailedToShow_${adTag}_${this@InterstitialAdManager.source}",
                            "AM_InterstitialAdFailedToShow" + adTag + "_" + fullScreenContentError.code,
                            "AM_InterstitialAdFailedToShow"
                        )
                        loadedAd = null
                        SelriVioSDK.instance.clientCallback.onBackgroundMusicResume()
                        dispatchClosed(true)
                    }
                }
                override fun onAdShowedFullScreenContent() {
                    // Only here does state become SHOWING and the ad reference get dropped, so a
                    // later load is allowed once the show closes.
                    SelriVioSDK.instance.mainThreadScope.launch {
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_InterstitialAdShown",
                            "AM_InterstitialAdShown_${adTag}",
                            "AM_InterstitialAdShown_${this@InterstitialAdManager.source}",
                            "AM_InterstitialAdShown_${adTag}_${this@InterstitialAdManager.source}",
                            "AM_InterstitialAdShown"
                        )
                        state = AdState.SHOWING
                        loadedAd = null
                        SelriVioSDK.instance.clientCallback.onBackgroundMusicPause()
                    }
                    // The score update runs directly on the callback's thread, outside the
                    // launched block.
                    addScore(activity)
                }
                override fun onAdClicked() {
                    super.onAdClicked()
                }
            })
            show(activity)
        } ?: closeListener?.onAdClosed()
    }

    /**
     * Both the delayed check and the SDK callbacks call this, and the state guard lets only the
     * first one notify; the later call finds NONE and does nothing.
     */
    @Synchronized
    private fun dispatchClosed(fromCallback: Boolean) {
        if (state == AdState.SHOWING || state == AdState.STARTED_SHOWING) {
            // If the delayed check fires before the SDK reported the ad on screen, the stored ad
            // is dropped so it is not shown again. In SHOWING, loadedAd was already cleared when
            // the ad was shown.
            if (!fromCallback && state == AdState.STARTED_SHOWING) {
                loadedAd = null
            }
            state = AdState.NONE
            closeListener?.onAdClosed()
            // The reload request runs after the listener, so the owner starts the next load once
            // the caller has handled the close.
            reloadCallback.invoke()
        }
    }
}
