/*
 * Coordinates app-open, banner, interstitial, rewarded and native ads behind one lazily created
 * singleton. The companion's initAdmob starts the mobile ads SDK once on the external scope, but
 * only when the client callback allows ad requests, and logs each outcome as an analytics step.
 * After that it runs loadAllAds on the main-thread scope, which asks the instance to load each
 * format. Each per-format manager sits in a nullable field and is built on demand. Load methods
 * check the remove-ads purchase and the isInitInProgress flag before creating a manager, and show
 * or query methods act only on a manager that exists, otherwise doing nothing or returning false.
 * App lifecycle hooks pause and resume the banner, and a newly built banner starts resumed if the
 * app is in the foreground.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import adsconfig.AdsInitConfig
import adsconfig.AdsInitStatus
import adsinit.MobileAdsInitializer
import appopen.AppOpenAdListener
import appopen.AppOpenAdManager
import banner.BannerAdController
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import ads.interstitial.AdListener
import ads.interstitial.AdManager as InterstitialAdManager
import kotlinx.coroutines.launch
import db.NativeAdLoader
import db.NativeAdManager
import db.NativeAdViewHolder
import rewardads.RewardLoadListener
import rewardads.RewardListener
import rewardads.RewardedAdManager

/**
 * Process-wide singleton. getInstance() creates it on first use, so loadAllAds reaches it on the
 * normal start path.
 */
class AdManager private constructor() {

    /**
     * Each manager stays null until a load or show method builds it. The remove-ads path sets the
     * app-open and interstitial managers back to null, so their queries then return false.
     */
    private var bannerManager: BannerAdController? = null
    private var interstitialManager: InterstitialAdManager? = null
    private var rewardManager: RewardedAdManager? = null
    private var nativeManager: NativeAdManager? = null
    private var appOpenManager: AppOpenAdManager? = null
    /**
     * Kept here so that each RewardedAdManager built later in loadRewardedAd is handed the latest
     * listeners, not only the manager that existed when they were set.
     */
    private var rewardListener: RewardListener? = null
    private var rewardLoadListener: RewardLoadListener? = null

    companion object {
        /**
         * Only read and written inside the synchronized getOrCreateInstance.
         */
        private var instance: AdManager? = null
        /**
         * Read from remote config when the singleton is created. After that, only
         * refreshLargeAnchoredBanner changes it.
         */
        private var largeAnchoredBannerEnabled = false

        // True once AdMob initialization has been started.
        var isInitInProgress = false
            private set

        // True once AdMob reported that initialization completed.
        var isInitialized = false
            private set

        /**
         * Synchronized on the companion, so concurrent first calls build a single AdManager and
         * read the banner flag once.
         */
        @Synchronized
        fun getOrCreateInstance(): AdManager {
            if (instance == null) {
                instance = AdManager()
                largeAnchoredBannerEnabled = SDKRemoteConfigHelper.isLargeAnchoredAdaptiveBannerEnabled()
            }
            return instance!!
        }

        @Synchronized
        fun initAdmob(source: String = "GS"): Boolean {
            return when {
                isInitialized -> {
                    IAMGoogleAnalytics.sendAdStep(
                        "AdmobInitialization",
                        "AdmobInit_AlreadySuccess",
                        "AdmobInit_NA",
                        "AdmobInit_AlreadySuccess_$source",
                        "AdmobInitAlreadySuccess")

                    false
                }

                // initLaunched is set before the coroutine starts, while isInitInProgress is
                // raised only inside it after initialize returns. Checking both rejects a second
                // call that arrives in that gap.
                isInitInProgress || initLaunched -> {
                    IAMGoogleAnalytics.sendAdStep(
                        "AdmobInitialization",
                        "AdmobInit_AlreadyInProcess",
                        "AdmobInit_NA",
                        "AdmobInit_AlreadyInProcess_$source",
                        "AdmobInitAlreadyInProcess")

                    false
                }

                else -> {
                    val inAppMarket = SelriVioSDK.getInstance()
                    // When ads may not be requested, nothing is launched and initLaunched stays
                    // false, so a later call can try again.
                    if (inAppMarket.clientCallback.canRequestAds()) {
                        IAMGoogleAnalytics.sendAdStep(
                            "AdmobInitialization",
                            "AdmobInit_Started",
                            "AdmobInit_NA",
                            "AdmobInit_Started_$source",
                            "AdmobInitStarted")

                        sdkReady = SDKRemoteConfigHelper.isAdmobPreloadingEnabled

                        val appId = inAppMarket.clientCallback.admobAppId()

                        initLaunched = true
                        inAppMarket.externalScope.launch {
                            try {
                                // The completion lambda runs onAdmobInitSuccess when the SDK
                                // reports a status. Separately, once initialize returns without
                                // throwing, the flag is raised and loadAllAds runs straight away,
                                // so loads are requested here and again on completion.
                                MobileAdsInitializer.initialize(
                                    SelriVioSDK.getInstance().appContext,
                                    AdsInitConfig.Builder(appId).build()
                                ) { status ->
                                    onAdmobInitSuccess(source, status)
                                }
                                isInitInProgress = true
                                loadAllAds()
                            } catch (e: Exception) {
                                // Clearing initLaunched lets a later initAdmob call start again.
                                // isInitInProgress was not raised, because the throw happens
                                // before that line.
                                initLaunched = false
                                IAMGoogleAnalytics.sendAdStep(
                                    "AdmobInitialization",
                                    "AdmobInit_Failed",
                                    "ThrownException",
                                    "AdmobInit_Failed_$source",
                                    "AdmobInitFailed")

                                SDKLoggingHelper.logException(
                                    AdManager::class.java.simpleName,
                                    e
                                )
                            }
                        }

                        true
                    } else {
                        isInitInProgress = false
                        IAMGoogleAnalytics.sendAdStep(
                            "AdmobInitialization",
                            "AdmobInit_Failed",
                            "CanRequestAds_False",
                            "AdmobInit_Failed_$source",
                            "AdmobInitFailed")

                        false
                    }
                }
            }
        }

        /**
         * The status argument is not inspected, so any reported status marks initialization as
         * done and triggers a load pass.
         */
        private fun onAdmobInitSuccess(source: String, status: AdsInitStatus) {
            isInitInProgress = true
            isInitialized = true
            IAMGoogleAnalytics.sendAdStep(
                "AdmobInitialization",
                "AdmobInit_Success",
                "AdmobInit_NA",
                "AdmobInit_Success_$source",
                "AdmobInitSuccess")

            loadAllAds()
        }

        fun getBannerHeight(activity: Activity, containerView: ViewGroup): Int {
            return BannerAdHelper.getAdHeight(activity, containerView)
        }

        /**
         * Posts the load pass to the main-thread scope whatever thread the caller is on. The order
         * is app-open, banner, rewarded, interstitial, native. The bannerManager call does nothing
         * until showBanner(activity, container) has built a controller.
         */
        private fun loadAllAds() {
            SelriVioSDK.getInstance().mainThreadScope.launch {
                getInstance()?.loadAppOpenAd()
                getInstance()?.bannerManager?.showBanner()
                getInstance()?.loadRewardedAd(SelriVioSDK.getInstance().appContext)
                getInstance()?.loadInterstitial(SelriVioSDK.getInstance().appContext)
                getInstance()?.loadNativeAd()
            }
        }

        fun getInstance(): AdManager = getOrCreateInstance()

        fun triggerLoadAllAds() = loadAllAds()

        fun isSdkReady(): Boolean = sdkReady

        fun isLargeAnchoredBannerEnabled(): Boolean = largeAnchoredBannerEnabled

        /**
         * The resumed flag lets a banner built later in showBanner start in the right state. An
         * existing banner is paused or resumed directly.
         */
        fun onAppBackground() {
            resumed = false
            getInstance()?.bannerManager?.pause()
        }

        fun onAppForeground() {
            resumed = true
            getInstance()?.bannerManager?.resume()
        }

        // Remote config flag for AdMob preloading, captured when initialization starts.
        private var sdkReady = false

        // True while a launched initialization has not yet failed.
        @Volatile
        private var initLaunched = false

        @Volatile
        private var resumed = false
    }

    @Synchronized
    private fun refreshLargeAnchoredBanner() {
        val enabled = SDKRemoteConfigHelper.isLargeAnchoredAdaptiveBannerEnabled()
        if (enabled != largeAnchoredBannerEnabled) {
            largeAnchoredBannerEnabled = !largeAnchoredBannerEnabled
            bannerManager?.release()
        }
    }

    /**
     * With remove-ads purchased, the reference is dropped, so isAppOpenAdReady returns false and
     * showAppOpenAd takes its fallback path. A manager is built and asked to load only after
     * initialization has started and remote config allows app-open ads. The other two cases only
     * log.
     */
    fun loadAppOpenAd() {
        val inAppMarket = SelriVioSDK.getInstance()
        if (inAppMarket.isRemoveAdsPurchased) {
            appOpenManager = null
            return
        }
        if (!SDKRemoteConfigHelper.canShowAppOpenAd()) {
            IAMGoogleAnalytics.sendAdStep(
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled",
                "AM_AppOpenAdDisabled")

        } else if (!isInitInProgress) {
            IAMGoogleAnalytics.sendAdStep(
                "AppOpen_ASNotInitialised",
                "AppOpen_ASNotInitialised",
                "AppOpen_ASNotInitialised",
                "AppOpen_ASNotInitialised",
                "AppOpen_ASNotInitialised")

        } else {
            if (appOpenManager == null) {
                appOpenManager = AppOpenAdManager()
            }
            appOpenManager?.loadAd(inAppMarket.appContext)
            return
        }
    }

    /**
     * Visibility follows the remove-ads state before the init check. While initialization has not
     * started, the container is left visible but empty.
     */
    fun showBanner(activity: Activity, adContainer: ViewGroup) {
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) {
            adContainer.visibility = View.GONE
            return
        }
        adContainer.visibility = View.VISIBLE
        if (!isInitInProgress) {
            IAMGoogleAnalytics.sendAdStep(
                "Banner_ASNotInitialisedDelay",
                "Banner_ASNotInitialisedDelay",
                "Banner_ASNotInitialisedDelay",
                "Banner_ASNotInitialisedDelay",
                "Banner_ASNotInitialisedDelay")

            return
        }

        // A null bannerManager skips attach and falls into the run block. That block builds a
        // controller for this container, resumes it if the app is already in the foreground, then
        // starts it.
        bannerManager?.attach(activity, adContainer) ?: run {
            bannerManager = BannerAdController(activity, adContainer)
            if (resumed) {
                bannerManager?.resume()
            }
            bannerManager?.showBanner()
        }
    }

    /**
     * Remove-ads releases and drops the manager. Otherwise the when only logs if init has not
     * started, and creates a manager only after it has. An existing manager is asked to load in
     * either case, and a null one makes the final call a no-op.
     */
    fun loadInterstitial(context: Context) {
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) {
            interstitialManager?.release()
            interstitialManager = null
            return
        }

        when {
            !isInitInProgress -> {
                IAMGoogleAnalytics.sendAdStep(
                    "Interstitial_ASNotInitialised",
                    "Interstitial_ASNotInitialised",
                    "Interstitial_ASNotInitialised",
                    "Interstitial_ASNotInitialised",
                    "Interstitial_ASNotInitialised")
            }
            interstitialManager == null -> {
                interstitialManager = InterstitialAdManager()
            }
        }
        interstitialManager?.loadAd(context)
    }

    fun loadNativeAd() {
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased) return
        // Returns early when an ad is already loaded or a load is pending, so the repeated
        // loadAllAds pass does not start a second request.
        if (isNativeLoaded() || isNativeLoading()) {
            return
        }
        when {
            !isInitInProgress -> {
                IAMGoogleAnalytics.sendAdStep(
                    "Native_ASNotInitialised",
                    "Native_ASNotInitialised",
                    "Native_ASNotInitialised",
                    "Native_ASNotInitialised",
                    "Native_ASNotInitialised")
            }
            nativeManager == null -> {
                nativeManager = NativeAdLoader()
            }
        }
        nativeManager?.loadAd()
    }

    fun loadRewardedAd(context: Context) {
        // Skips when the current manager reports it is loaded or loading (isRewardReady reads
        // isLoading). A null manager counts as neither, so the first call goes on.
        if (isRewardLoaded() || isRewardReady()) return

        when {
            !isInitInProgress -> {
                IAMGoogleAnalytics.sendAdStep(
                    "Reward_ASNotInitialised",
                    "Reward_ASNotInitialised",
                    "Reward_ASNotInitialised",
                    "Reward_ASNotInitialised",
                    "Reward_ASNotInitialised")
            }
            else -> {
                // A new manager is built on every pass past the guard, and it receives the
                // listeners stored by setRewardListener and setRewardLoadListener.
                rewardManager = RewardedAdManager(context, rewardListener)
                rewardLoadListener?.let { rewardManager?.setListener(it) }
            }
        }
    }

    /**
     * A true activity flag releases the banner and destroys the native manager. Otherwise the
     * banner is released only when the given container is the one it currently uses, so tearing
     * down another container leaves it alone.
     */
    fun destroyBanner(activity: Boolean = false, bannerAdContainerView: ViewGroup? = null) {
        when {
            activity -> {
                bannerManager?.release()
                nativeManager?.onDestroy()
            }
            bannerAdContainerView != null && bannerManager?.isContainer(bannerAdContainerView) == true -> {
                bannerManager?.release()
            }
        }
    }

    fun onAppResume(isFreshLaunch: Boolean, context: Context) {
        // The banner flag is re-checked on every resume. A new interstitial load is requested only
        // when isFreshLaunch is false.
        refreshLargeAnchoredBanner()
        interstitialManager?.refreshGameStartEligibility()
        if (!isFreshLaunch) loadInterstitial(context)
    }

    fun pauseBanner() {
        bannerManager?.pause()
    }

    /**
     * Moves an existing banner to the new container and hands the activity to the interstitial
     * manager. Managers not yet built are skipped.
     */
    fun attachBanner(activity: GameRootActivity, adContainer: ViewGroup?) {
        if (adContainer != null) {
            bannerManager?.updateContainer(activity, adContainer)
        }
        interstitialManager?.attachActivity(activity)
    }

    fun onAppOpenActivityResumed(activity: Activity) {
        appOpenManager?.show(activity)
    }

    /**
     * With a manager, the listener is passed to showAd and the method returns. Without one, the
     * reason is logged: init not started (split by whether ads may be requested), remove-ads, or
     * unknown. The listener then completes at once, so a caller waiting on it is not left waiting.
     */
    fun showAppOpenAd(activity: Activity, listener: AppOpenAdListener) {
        appOpenManager?.let {
            it.showAd(activity, listener)
            return
        } ?: run {
            when {
                !isInitInProgress -> {
                    if (SelriVioSDK.getInstance().clientCallback.canRequestAds())
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_ShowAppOpenAdResult",
                            "Show_Failed",
                            "InstanceNull",
                            "IN_AdmobNotInitialized",
                            "AM_AppOpenShowInstanceNull_AdmobNotInitialized")
                    else
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_ShowAppOpenAdResult",
                            "Show_Failed",
                            "InstanceNull",
                            "IN_canReqAdsFalse",
                            "AM_AppOpenShowInstanceNull_canReqAdsFalse")
                }
                SelriVioSDK.getInstance().isRemoveAdsPurchased -> {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_ShowAppOpenAdResult",
                        "Show_Failed",
                        "InstanceNull",
                        "IN_RemoveAds",
                        "AM_AppOpenShowInstanceNull_RemoveAds")
                }
                else -> {
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_ShowAppOpenAdResult",
                        "Show_Failed",
                        "InstanceNull",
                        "IN_Unknown",
                        "AM_AppOpenShowInstanceNull_Unknown")
                }
            }
            listener.onComplete()
        }
    }

    fun showInterstitialAd(activity: Activity, adSpot: AdSpot, source: String) {
        interstitialManager?.showAd(activity, adSpot, source)
    }

    fun renderNativeAd(adView: NativeAdView, holder: NativeAdViewHolder) {
        nativeManager?.showAd(adView, holder)
    }

    fun showRewardedAd(activity: Activity) {
        rewardManager?.show(activity)
    }

    fun setInterstitialListener(listener: AdListener) {
        interstitialManager?.setListener(listener)
    }

    /**
     * Stored first so a rewarded manager built later receives it, then forwarded to the current
     * manager if there is one.
     */
    fun setRewardLoadListener(listener: RewardLoadListener) {
        rewardLoadListener = listener
        rewardManager?.setListener(listener)
    }

    fun setRewardListener(listener: RewardListener) {
        rewardListener = listener
        rewardManager?.setStateListener(listener)
    }

    private fun isNativeLoaded(): Boolean = nativeManager?.isLoaded() ?: false

    private fun isNativeLoading(): Boolean = nativeManager?.isLoading() ?: false

    /**
     * Reports readiness of the game-start ad only. canShowInterstitial checks a given spot.
     */
    fun isInterstitialLoaded(): Boolean = interstitialManager?.isGameStartAdReady() == true

    fun dismissInterstitial() {
        interstitialManager?.detachListener()
    }

    fun isAppOpenAdReady(): Boolean = appOpenManager?.isAdAvailable == true

    fun canShowInterstitial(adSpot: AdSpot): Boolean = interstitialManager?.isAdReady(adSpot) ?: false

    fun isRewardLoaded(): Boolean = rewardManager?.isLoaded ?: false

    /**
     * The property getter needs its own JVM name, because otherwise both it and the
     * isRewardLoaded() function would be named isRewardLoaded on the JVM.
     */
    @get:JvmName("rewardLoaded")
    val isRewardLoaded: Boolean get() = isRewardLoaded()

    fun isRewardReady(): Boolean = rewardManager?.isLoading ?: false

    fun isAppOpenAdShowing(): Boolean = appOpenManager?.isShowing == true

    fun isInterstitialShowing(): Boolean = interstitialManager?.isAdExpired() == true

    fun isRewardShowing(): Boolean = rewardManager?.isShowing == true
}
