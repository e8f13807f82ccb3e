/*
 * Keeps one banner ad view in a host container and manages its loading, refresh tracking and
 * analytics. showBanner builds the view and calls loadBanner. The load callback moves the state
 * from LOADING to LOADED and installs refresh and impression listeners. Every load, refresh or
 * failure callback increments requestCount and restarts a no-callback timer, which reports silence
 * and can reload with reason "NC". loadCounter works as a generation number, so callbacks from a
 * destroyed or replaced load are dropped. pause, resume, attach, updateContainer and release move
 * the banner between screens and lifecycle states, and the timer runs only while active is set.
 */
package banner

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import app.ads2.AdType
import app.ads2.BannerAdHelper
import ads.AdEventListener
import ads.AdRefreshListener
import ads.BannerAd
import ads.BannerAdRequest
import ads.BannerAdView
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Controls banner ad lifecycle and load/refresh behavior.
 *
 * Handles loading, refreshing, no-callback detection, lifecycle transitions
 * (pause/resume), and container visibility changes.
 *
 * @param activity The activity hosting the banner.
 * @param containerView The container view where the banner is inserted.
 */
internal class BannerAdController(
    activity: Activity, containerView: ViewGroup
) {

    /**
     * These are nullable so release can drop the host references. showBanner and loadBanner return
     * early while either one is null.
     */
    private var activity: Activity? = activity
    private var container: ViewGroup? = containerView

    /**
     * Upper bounds, in seconds, that nextBucket uses to group elapsed callback times for
     * analytics.
     */
    private val timeBuckets = intArrayOf(5, 10, 15, 20, 30, 45, 60, 90, 120, 150)
    /**
     * The current no-callback timeout coroutine. Each schedule cancels the previous one first, so
     * at most one is kept.
     */
    private var pendingJob: Job? = null
    /**
     * Reset on every scheduleNoCallbackCheck call, so elapsed times count from the last load,
     * refresh, failure or resume rather than from the first request.
     */
    private var loadStartTime = 0L
    private var state = BannerState.NONE
    private var adView: BannerAdView? = null
    /**
     * Id of the latest no-callback wait. Callbacks and resume increment it, so older timers see a
     * mismatch and exit.
     */
    private var requestCount = 0
    /**
     * Generation number, incremented by showBanner, loadBanner and destroyBanner. Load callbacks
     * compare their captured copy with it to ignore results from superseded loads.
     */
    private var loadCounter = 0

    /**
     * Per-load analytics counters. They are reset at the start of each loadBanner call and
     * reported in the no-callback event.
     */
    private var eventCount = 0
    private var loadFailCount = 0
    private var refreshCount = 0
    private var refreshFailCount = 0
    private var impressionCount = 0
    /**
     * Counts consecutive refreshes that arrived with no impression since the previous refresh.
     * Reaching 2 is reported as a suspected blank banner.
     */
    private var silentRefreshCount = 0

    /**
     * Set by resume and cleared by pause. It starts false, so no timeout is scheduled until resume
     * runs.
     */
    private var active = false

    /**
     * Sets state to NONE and increments loadCounter first, so any load callback still in flight is
     * discarded. It then cancels the timer and destroys and detaches the view. adView is nulled
     * even when teardown throws, so a later showBanner starts fresh.
     */
    private fun destroyBanner() {
        try {
            state = BannerState.NONE
            loadCounter++
            cancelPending()
            adView?.destroy()
            container?.removeView(adView)
            adView = null
        } catch (e: Exception) {
            adView = null
            SDKLoggingHelper.logException(this::class.java.simpleName, e)
        }
    }

    /**
     * Creates the [BannerAdView], inserts it into the container, and starts loading the ad.
     *
     * This method:
     * - Sets state to [BannerState.LOADING]
     * - Removes any existing child views from the container
     * - Adds a new [BannerAdView] to the container
     * - Initiates ad loading through [loadBanner]
     */
    fun showBanner() {
        if (state != BannerState.NONE) return // Already showing / loading / loaded

        val currentActivity = activity ?: return

        val currentContainer = container ?: return

        // Incrementing loadCounter here invalidates callbacks from any earlier load before the new
        // view exists. loadBanner increments it once more for its own request.
        state = BannerState.LOADING
        loadCounter++

        currentContainer.apply {
            try {
                removeAllViews() // clean from any previous view
            } catch (e: IllegalArgumentException) {
                SDKLoggingHelper.logException(this@BannerAdController::class.java.simpleName, e)
                return
            }
            visibility = View.VISIBLE
        }

        // The container was just cleared, so a previous view is destroyed here rather than reused.
        adView?.destroy()

        val adHeight = BannerAdHelper.getAdHeight(currentActivity, currentContainer)

        // The view is built with the SDK's application context, not with the activity.
        val adViewInternal = BannerAdView(SelriVioSDK.instance.appContext)
        adView = adViewInternal

        // Apply height to container
        if (adHeight > 0) {
            val layoutParams = currentContainer.layoutParams
            layoutParams.height = adHeight
            currentContainer.layoutParams = layoutParams
        }

        // Add to container
        try {
            // If adding fails, the new view is destroyed and state returns to NONE, so a later
            // showBanner can try again.
            currentContainer.addView(adViewInternal)
        } catch (e: IllegalArgumentException) {
            SDKLoggingHelper.logException(this::class.java.simpleName, e)
            adViewInternal.destroy()
            adView = null
            state = BannerState.NONE
            return
        }

        // "NA" becomes the reason label carried into every analytics event of this load and its
        // refreshes.
        loadBanner(reason = "NA")
    }

    /**
     * Loads the banner ad into [adView].
     *
     * This method:
     * - Resets per-load counters
     * - Starts a no-callback detection timer
     * - Executes an ad request through the SDK
     * - Attaches [AdEventListener] and [AdRefreshListener]
     *   to track load/refresh events, impressions, inactivity,
     *   and stuck-state conditions
     *
     * @param reason A short label describing why the load was triggered
     *               (for example: "NA", "NC").
     */
    private fun loadBanner(reason: String) {
        val currentActivity = activity ?: return
        val currentContainer = container ?: return
        state = BannerState.LOADING
        // Counters are reset for every load, including no-callback reloads, so the reported counts
        // cover only the current request.
        eventCount = 0
        loadFailCount = 0
        refreshCount = 0
        refreshFailCount = 0
        impressionCount = 0
        silentRefreshCount = 0

        // localLoadCounter identifies this load for its callbacks, and localRequestCount
        // identifies the first timeout wait.
        val localLoadCounter = ++loadCounter
        val localRequestCount = ++requestCount

        scheduleNoCallbackCheck(requestId = localRequestCount)
        val callback = object : AdLoadCallback<BannerAd> {
            override fun onAdLoaded(ad: BannerAd) {
                handleLoaded(ad)
            }

            private fun handleLoaded(ad: BannerAd) =
                SelriVioSDK.instance.mainThreadScope.launch {
                    // A load that finishes after destroyBanner or a newer loadBanner no longer
                    // matches loadCounter. Its ad is destroyed without being shown or counted.
                    if (localLoadCounter != loadCounter) {
                        try {
                            ad.bannerAdRefreshCallback = null
                            ad.destroy()
                        } catch (e: Exception) {
                            SDKLoggingHelper.logException(
                                this@BannerAdController::class.java.simpleName, e
                            )
                        }
                        return@launch
                    }
                    // Seconds since the last timer schedule are bucketed. For example, 12 seconds
                    // becomes "15" and 200 seconds becomes "150+".
                    val callbackTimeFormatted = formatElapsed(
                        (SystemClock.elapsedRealtime() - loadStartTime) / 1000
                    )
                    // A new request id and a fresh timer make the timeout watch for the next
                    // refresh callback instead of this load.
                    requestCount++
                    scheduleNoCallbackCheck(requestId = requestCount)

                    eventCount++
                    IAMGoogleAnalytics.sendCustomEvent(
                        "AM_BannerAdCallback",
                        "Callback_$callbackTimeFormatted" + "_$reason",
                        "onAdLoaded",
                        "onAdLoaded_$callbackTimeFormatted"
                    )
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_BannerAdLoaded",
                        "AM_BannerAdLoaded_$reason",
                        "AM_BannerAdLoaded_$eventCount",
                        "Src_${
                            describeResponse(ad)
                        }",
                        "AM_BannerAdLoaded"
                    )
                    state = BannerState.LOADED

                    // Impression tracking starts over for the new ad. The listener installed next
                    // counts its impressions.
                    impressionCount = 0
                    silentRefreshCount = 0
                    setupAdCallbacks(ad)

                    // Unlike the load callbacks, these refresh handlers do not compare
                    // loadCounter. loadBanner sets the ad's bannerAdRefreshCallback to null before
                    // destroying it on a reload.
                    ad.bannerAdRefreshCallback = object : AdRefreshListener {
                        override fun onRefreshed() {
                            SelriVioSDK.instance.mainThreadScope.launch {
                                val callbackTimeFormatted = formatElapsed(
                                    (SystemClock.elapsedRealtime() - loadStartTime) / 1000
                                )

                                requestCount++
                                scheduleNoCallbackCheck(requestId = requestCount)

                                IAMGoogleAnalytics.sendCustomEvent(
                                    "AM_BannerAdCallback",
                                    "Callback_$callbackTimeFormatted" + "_$reason",
                                    "onAdRefreshed",
                                    "onAdRefreshed_$callbackTimeFormatted"
                                )

                                refreshCount++
                                val refreshedAd = adView?.bannerAd
                                setupAdCallbacks(refreshedAd)
                                IAMGoogleAnalytics.sendAdStep(
                                    "AM_BannerAdRefreshed",
                                    "AM_BannerAdRefreshed_$reason",
                                    "AM_BannerAdRefreshed_$refreshCount",
                                    "Src_${
                                        describeResponse(refreshedAd)
                                    }",
                                    "AM_BannerAdRefreshed"
                                )
                                // Example: an impression occurs, then a refresh arrives, so the
                                // count becomes 0. The next refresh has no impression, giving 1. A
                                // third refresh without one gives 2 and sends the blank-suspected
                                // event.
                                if (impressionCount == 0) silentRefreshCount++
                                else silentRefreshCount = 0
                                impressionCount = 0
                                if (silentRefreshCount >= 2) {
                                    IAMGoogleAnalytics.sendAdStep(
                                        "AM_BannerAdBlankSuspected",
                                        "Src_${describeResponse(refreshedAd)}",
                                        "SilentRefresh_$silentRefreshCount",
                                        "AM_BannerAdBlankSuspected_R$refreshCount",
                                        "AM_BannerAdBlankSuspected"
                                    )
                                }
                            }
                        }

                        override fun onRefreshFailed(adError: LoadAdError) {
                            SelriVioSDK.instance.mainThreadScope.launch {
                                val callbackTimeFormatted = formatElapsed(
                                    (SystemClock.elapsedRealtime() - loadStartTime) / 1000
                                )

                                requestCount++
                                scheduleNoCallbackCheck(requestId = requestCount)

                                IAMGoogleAnalytics.sendCustomEvent(
                                    "AM_BannerAdCallback",
                                    "Callback_$callbackTimeFormatted" + "_$reason",
                                    "onAdFailedToRefresh",
                                    "onAdFailedToRefresh_$callbackTimeFormatted"
                                )

                                // Refresh failures only update counters and analytics. The shown
                                // banner stays in place, and the timer was restarted just as for a
                                // successful refresh.
                                refreshFailCount++
                                IAMGoogleAnalytics.sendAdStep(
                                    "AM_BannerAdRefreshFailed",
                                    "AM_BannerAdRefreshFailed_$reason",
                                    "AM_BannerAdRefreshFailed_$refreshFailCount",
                                    "AM_BannerAdRefreshFailed_${adError.code}",
                                    "AM_BannerAdRefreshFailed"
                                )
                            }
                        }
                    }
                }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                SelriVioSDK.instance.mainThreadScope.launch {
                    // Ignored when the load is stale or when an ad has already loaded for this
                    // controller.
                    if (localLoadCounter != loadCounter || state == BannerState.LOADED) return@launch
                    val callbackTimeFormatted = formatElapsed(
                        (SystemClock.elapsedRealtime() - loadStartTime) / 1000
                    )
                    requestCount++
                    scheduleNoCallbackCheck(requestId = requestCount)

                    IAMGoogleAnalytics.sendCustomEvent(
                        "AM_BannerAdCallback",
                        "Callback_$callbackTimeFormatted" + "_$reason",
                        "onAdFailedToLoad",
                        "onAdFailedToLoad_$callbackTimeFormatted"
                    )

                    loadFailCount++
                    IAMGoogleAnalytics.sendAdStep(
                        "AM_BannerAdLoadFailed",
                        "AM_BannerAdLoadFailed_$reason",
                        "AM_BannerAdLoadFailed_$loadFailCount",
                        "AM_BannerAdLoadFailed_${adError.code}",
                        "AM_BannerAdLoadFailed"
                    )

                    // Retryable errors only add an extra analytics event. Nothing in this callback
                    // reloads; a retry can come from the no-callback timer when that feature is
                    // enabled.
                    if (BannerAdHelper.isRetryableError(adError)) {
                        IAMGoogleAnalytics.sendAdStep(
                            "AM_BannerAdLoadFailed_NetworkError",
                            "AM_BannerAdLoadFailed_NetworkError_$reason",
                            "AM_BannerAdLoadFailed_NetworkError",
                            "AM_BannerAdLoadFailed_NetworkError",

                            "AM_BannerAdLoadFailed_NetworkError"
                        )
                    }
                }
            }
        }

        // The ad the view already holds, for example on an NC reload, loses its refresh callback
        // and is destroyed before the new request. A failure here is logged and the load still
        // goes ahead.
        try {
            adView?.bannerAd?.let {
                it.bannerAdRefreshCallback = null
                it.destroy()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                this@BannerAdController::class.java.simpleName, e
            )
        }

        // adView must already be set. showBanner creates it, and the timer reloads only when it is
        // non-null.
        adView!!.loadAd(
            BannerAdRequest.Builder(
                SelriVioSDK.instance.clientCallback.admobAdUnitId(AdType.BANNER),
                BannerAdHelper.getBannerAdSize(currentActivity, currentContainer)
            ).build(), callback
        )
    }

    /**
     * Cancels any existing no-callback timeout and schedules a new one.
     *
     * After [SDKRemoteConfigHelper.bannerAdNoCallbackDelayTime], if [requestId] is still the latest
     * and the controller is still active, the timeout is reported and, when enabled,
     * the banner is loaded again.
     *
     * @param requestId The monotonically increasing request ID associated with this wait.
     */
    private fun scheduleNoCallbackCheck(requestId: Int) {
        // loadStartTime is reset even when the controller is inactive, so elapsed callback times
        // still count from this point.
        loadStartTime = SystemClock.elapsedRealtime()
        cancelPending()
        if (!active) return
        pendingJob = SelriVioSDK.instance.mainThreadScope.launch {
            // delay treats the remote-config value as milliseconds, and the report divides it by
            // 1000. For example, 30000 is reported as NoCallback_30.
            val delayMillis = SDKRemoteConfigHelper.bannerAdNoCallbackDelayTime()
            delay(delayMillis)

            // A later callback, resume or schedule has changed requestCount, or pause has cleared
            // active, so this wait is obsolete.
            if (requestId != requestCount || !active) return@launch

            // The third field joins eventCount, loadFailCount, refreshCount and refreshFailCount
            // in that order, for example NoCallback_1_0_3_1.
            IAMGoogleAnalytics.sendAdStep(
                "AM_BannerAdCallback",
                "NoCallback",
                "NoCallback_$eventCount" +
                        "_$loadFailCount" +
                        "_$refreshCount" +
                        "_$refreshFailCount",
                "NoCallback_${delayMillis / 1000}" +
                        "_Src_${describeResponse(adView?.bannerAd)}",
                "AM_BannerAdNoCallback"
            )

            // Reloading with reason "NC" resets the counters and sends a new request through the
            // same view.
            if (adView != null && SDKRemoteConfigHelper.isBannerAdNoCallbackRetryEnabled()) {
                loadBanner("NC")
            }
        }
    }

    private fun cancelPending() {
        pendingJob?.cancel()
        pendingJob = null
    }

    /**
     * Null ads are skipped, which covers the view holding no ad at refresh time. Each impression
     * increments impressionCount and clears silentRefreshCount, and the next refresh reads these
     * to decide whether it was silent.
     */
    private fun setupAdCallbacks(ad: BannerAd?) {
        if (ad == null) return
        ad.setAdEventCallback(object : AdEventListener {
            override fun onAdImpression() {
                SelriVioSDK.instance.mainThreadScope.launch {
                    impressionCount++
                    silentRefreshCount = 0
                    val callbackTimeFormatted =
                        formatElapsed((SystemClock.elapsedRealtime() - loadStartTime) / 1000)

                    IAMGoogleAnalytics.sendAdStep(
                        "AM_BannerAdImpression",
                        "Src_${describeResponse(ad)}",
                        "Impression_R$refreshCount",
                        "Elapsed_$callbackTimeFormatted",
                        "AM_BannerAdImpression"
                    )
                }
            }
        })
    }

    /**
     * Returns the smallest bucket that is at least value: 0 gives 5, 46 gives 60 and 150 gives
     * 150. The fallback of 150 is reached only above 150, which formatElapsed handles before
     * calling this.
     */
    private fun nextBucket(value: Long): Int {
        return timeBuckets.firstOrNull { it >= value } ?: 150
    }

    private fun formatElapsed(value: Long): String {
        return if (value > 150) "150+" else nextBucket(value).toString()
    }

    /**
     * Removes spaces and keeps at most 30 characters. Returns "Unknown" when any link in the chain
     * is null or reading it throws.
     */
    private fun describeResponse(ad: BannerAd?): String {
        return try {
            ad?.responseInfo?.loadedAdSourceResponseInfo?.name?.replace(
                " ",
                ""
            )?.take(30) ?: "Unknown"
        } catch (e: Exception) {
            "Unknown"
        }
    }

    /**
     * Attaches this controller to a new activity and container.
     *
     * Useful when the screen hosting the banner changes while the ad is already loaded.
     *
     * @param newActivity New activity.
     * @param newContainerView New container view where the banner should be displayed.
     */
    fun attach(newActivity: Activity, newContainerView: ViewGroup) {
        adView?.let {
            try {
                // Detaches the view from the old container and clears anything else there before
                // the references switch.
                if (it.parent == container) container?.removeView(it)
                if (container?.childCount != 0) container?.removeAllViews()
                this.activity = newActivity
                this.container = newContainerView
                newContainerView.visibility = View.VISIBLE

                // container already points at newContainerView here, so the layout params read
                // below belong to the new container.
                val height = BannerAdHelper.getAdHeight(newActivity, newContainerView)
                if (height > 0) {
                    val layoutParams = container?.layoutParams
                    layoutParams?.height = height
                    newContainerView.layoutParams = layoutParams
                }
                newContainerView.addView(it)
            } catch (e: Exception) {
                // Any failure while moving the view falls back to a full release and a freshly
                // built banner in the new container.
                SDKLoggingHelper.logException(this::class.java.simpleName, e)
                release() // Release the old one before creating a new one
                this.activity = newActivity
                this.container = newContainerView
                showBanner()
            }

            return
        }
        // With no view to move, showBanner builds one, but only when state is NONE.
        this.activity = newActivity
        this.container = newContainerView
        showBanner()
    }

    /**
     * Checks whether this controller currently owns the provided container view.
     *
     * @param container Container to check against this controller's container.
     * @return `true` if the container matches, `false` otherwise.
     */
    fun isContainer(container: ViewGroup) = this.container === container

    /**
     * Called when the owning activity or screen is starting.
     *
     * Currently not implemented.
     */
    fun onStart() {
    }

    /**
     * Marks the controller inactive, cancels the pending no-callback check
     * and destroys the banner unless it is already loaded.
     */
    fun pause() {
        // A loaded banner is kept in place across a pause. One still loading is destroyed, and the
        // loadCounter increment turns its pending callbacks into no-ops.
        active = false
        cancelPending()
        if (state != BannerState.LOADED) destroyBanner()
    }

    /**
     * Marks the controller active and either shows a new banner or
     * restarts the no-callback check for the existing one.
     */
    fun resume() {
        active = true
        // Showing requires both host references, so after release only attach can bring a banner
        // back.
        if (state == BannerState.NONE) {
            if (activity != null && container != null) showBanner()
            return
        }

        // Incrementing requestCount invalidates any earlier wait. The new wait also restarts
        // loadStartTime, so later elapsed buckets count from the resume.
        val id = ++requestCount
        scheduleNoCallbackCheck(id)
    }

    /**
     * Fully releases this banner container and the underlying [BannerAd].
     */
    fun release() {
        // Each removal step has its own try, so one failure does not skip the others.
        // destroyBanner then runs while container is still set.
        try {
            container?.let {
                try {
                    adView?.let { view ->
                        if (view.parent == container) it.removeView(view)
                    }
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(this::class.java.simpleName, e)
                }
                try {
                    if (it.childCount != 0) it.removeAllViews()
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(this::class.java.simpleName, e)
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(this::class.java.simpleName, e)
        }

        destroyBanner()
        // With activity and container null, showBanner and loadBanner return at once until attach
        // supplies new ones.
        activity = null
        container = null
    }

    /**
     * Updates the active host container for this controller if it differs from the new value
     * and the new container is not gone.
     *
     * @param newActivity Current screen activity hosting the ad.
     * @param newContainerView New container view for the ad.
     */
    fun updateContainer(newActivity: Activity, newContainerView: ViewGroup) {
        // Ignores the same container (by identity) or a GONE one. Otherwise attach moves the
        // banner or builds a new one.
        if (newContainerView === container || newContainerView.visibility == View.GONE) return
        attach(newActivity, newContainerView)
    }

    /**
     * NONE lets showBanner start. LOADING lasts from show or load until an ad arrives. LOADED
     * remains until destroyBanner, including across pause.
     */
    enum class BannerState { NONE, LOADING, LOADED }
}
