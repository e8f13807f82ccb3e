/*
 * Splash screen that shows a pulsing logo and a four-second progress bar while config is fetched
 * and default products are inserted, then opens either a deeplink task stack or the home screen.
 * Three inputs feed navigation: progressComplete, set when the bar finishes; adReady, set in the
 * config fetch callback; and taskBuilder, built from an incoming URI. Each path ends in the
 * synchronized tryLaunchNext, which the navigated flag limits to one launch. A deeplink stack
 * launches as soon as ads are ready, while the home screen also waits for the bar.
 */
package com.selrivio.daldevan.view.activity

import app.ads2.AdManager
import analytics.AnalyticsLogger
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.app.TaskStackBuilder
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.daldevan.model.Deeplink
import com.selrivio.daldevan.view.Theme
import config.ConfigFetcher
import databinding.LauncherBinding
import app.feedback.StoreLauncher
import app.prefs.PrefsStore
import app.iap.StoreFacade
import tracking.ActivityTracker

class LauncherActivity : BaseActivity() {

    private lateinit var binding: LauncherBinding
    /**
     * Stack for a deeplink target, or a home-only fallback when no path segment matches; null when
     * no URI arrived or once it has been started.
     */
    private var taskBuilder: TaskStackBuilder? = null
    private var animationStarted = false
    private var progressComplete = false
    private var adReady = false
    /**
     * Set when navigation starts, so any later tryLaunchNext call does nothing.
     */
    private var navigated = false
    private var pulseAnimator: ObjectAnimator? = null
    private var progressAnimator: ValueAnimator? = null

    override fun adLoaderView(): ViewGroup? {
        // Returns null while binding is unset, which stays so for an instance finished early in
        // onCreate.
        if (!::binding.isInitialized) return null
        return binding.adLoadingLayout.adLoadingView
    }
    override fun popupView() = null
    override fun hidePopup(animate: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started from the launcher while not the task root: close this instance.
        if (!isTaskRoot &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            intent.action != null &&
            intent.action!!.startsWith(Intent.ACTION_MAIN)) {
            finish()
            return
        }

        binding = LauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()

        SelriVioSDK.getInstance().onAppStart()
        applyTheme()

        SelriVioSDK.getInstance().inAppReviewClient().init()

        binding.infoView.visibility =
            if (StoreLauncher.isAvailable()) View.VISIBLE else View.INVISIBLE

        // Launch counter in preferences; a missing value reads as 0, so the first launch stores 1.
        val launchCount = PrefsStore.getInt(
            this,
            "PREF_APP_OPEN_COUNT",
            0
        )
        PrefsStore.putInt(
            this,
            "PREF_APP_OPEN_COUNT",
            launchCount + 1
        )

        // Log the active ad experiment groups.
        AnalyticsLogger.logEvent(
            "fullscreen_ad_experiment", "fullscreen_ad_experiment",
            "fullscreen_ad_experiment", "fullscreen_ad_experiment")
        // Group is large_adaptive when the large anchored banner is enabled, otherwise adaptive.
        val bannerSizeGroup = if (AdManager.isLargeAnchoredBannerEnabled())
            "large_adaptive" else "adaptive"
        AnalyticsLogger.logEvent(
            "banner_ad_size_experiment", "banner_ad_size_experiment",
            bannerSizeGroup, bannerSizeGroup)

        ActivityTracker.register(this)

        // Process deeplink intent and start background tasks
        onNewIntent(intent)
        // Returns at once if default products are already stored; otherwise inserts them off the
        // main thread.
        startBackgroundInit()

        waitForAdLoad()

        // The bar's end, the config callback and the deeplink can arrive in any order; each one
        // tries to navigate.
        startProgressAnimation()
    }

    private fun applyTheme() {
        val theme = Theme.currentTheme()
        binding.launcherRoot.background = theme.getDefaultDrawable(this)
        binding.ivLogo.setImageDrawable(resources.getDrawable(theme.logoRes))
        startPulseAnimation()
    }

    private fun startPulseAnimation() {
        pulseAnimator?.cancel()
        // Cancels any earlier pulse so two animators never drive the logo; scale swings from 1.0
        // to 1.06 over 800 ms, reversing without end until onDestroy.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.ivLogo,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.06f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.06f)
        ).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun startProgressAnimation() {
        if (!animationStarted) {
            progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 4000
                addUpdateListener {
                    if (!isDestroyed) {
                        // Fraction 0..1 maps to 0..100; for example, 0.5 after two seconds gives
                        // 50.
                        val v = (it.animatedFraction * 100).toInt()
                        binding.progressBar.progress = v
                        // An update can reach 100 before onAnimationEnd runs; markProgressDone
                        // ignores the second call.
                        if (v >= 100) markProgressDone()
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Ensures completion even if no update reached 100.
                    override fun onAnimationEnd(animation: Animator) { markProgressDone() }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        }
    }

    /**
     * The flag turns repeated calls from the update and end listeners into no-ops.
     */
    @Synchronized
    private fun markProgressDone() {
        if (progressComplete) return
        progressComplete = true
        tryLaunchNext()
    }

    private fun waitForAdLoad() {
        // Once the fetch completes, loading of all ads is triggered and adReady is set before
        // trying to navigate.
        ConfigFetcher.getInstance(this).fetch(this) {
            AdManager.triggerLoadAllAds()
            adReady = true
            tryLaunchNext()
        }
    }

    @Synchronized
    private fun tryLaunchNext() {
        // Nothing launches before adReady. For example, with config ready at 1 s and no deeplink,
        // the home screen waits until the bar ends at 4 s.
        if (navigated) return
        if (adReady) {
            val builder = taskBuilder
            if (builder != null) {
                navigated = true
                builder.startActivities()
                // The stack is cleared after it starts so it is never started twice.
                taskBuilder = null
                finish()
            } else if (progressComplete) {
                navigated = true
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
    }

    /* ---------------- Background Tasks ---------------- */

    private fun startBackgroundInit() {
        if (isInitDone()) return
        CustomThreadPoolExecutor.threadPoolExecutor.execute {
            StoreFacade.insertDefaultProducts(this)
            // Back on the main thread, tries to navigate once insertion is confirmed;
            // tryLaunchNext still needs adReady.
            CustomThreadPoolExecutor.mainThreadExecutor.execute {
                if (isInitDone()) tryLaunchNext()
            }
        }
    }

    @Synchronized
    private fun isInitDone(): Boolean {
        return StoreFacade.isDefaultProductsInserted(this)
    }

    /* ---------------- Deeplink ---------------- */

    private fun handleDeeplink(uri: Uri) {
        val segments = uri.pathSegments
        val options = Deeplink.parseOptions(uri)

        // Tries each path segment in order; the first one that parseDeeplink turns into a stack
        // wins, with -1 as the last argument.
        if (!segments.isNullOrEmpty()) {
            for (pathSegment in segments) {
                taskBuilder = Deeplink.parseDeeplink(this, pathSegment, options, -1)
                if (taskBuilder != null) {
                    break
                }
            }
        }

        // If there were no segments or none matched, falls back to a stack holding only the home
        // screen, with clear-top and new-task flags.
        if (taskBuilder == null) {
            taskBuilder = TaskStackBuilder.create(this).apply {
                val intent = Intent(this@LauncherActivity, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.addNextIntent(intent)
            }
        }

        // Launch right away if background init has already finished.
        if (isInitDone()) tryLaunchNext()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent for getIntent; an intent without a URI leaves taskBuilder
        // unchanged.
        setIntent(intent)
        val uri = intent.data ?: return
        handleDeeplink(uri)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * No app-open ad is allowed over the launcher.
     */
    override fun isAppOpenAdAllowed(): Boolean = false

    override fun onSignInSucceeded() {}

    override fun onDestroy() {
        // Stops the endless pulse so it no longer drives the logo view.
        pulseAnimator?.cancel()
        pulseAnimator = null
        // Listeners go first so that cancelling does not run the end callback and navigate.
        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        progressAnimator = null
        super.onDestroy()
    }
}
