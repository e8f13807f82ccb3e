/*
 * Base activity for game screens that ties an AdManager to the activity lifecycle and to the
 * in-app store's ad and network callbacks. onCreate sets the orientation and gets the AdManager,
 * loadAds attaches the banner and requests the other ad types, and onPause, onResume and onDestroy
 * pause, reattach and destroy that banner. Subclasses supply the popup and loader containers,
 * hidePopup and isAppOpenAdAllowed, which drive the no-network popups, a tagged blocking loader
 * and the app-open-ad gate. An app-open-ad blocker survives the pause and resume around the flow
 * that set it, and is cleared on the pause after that resume.
 */
package com.selrivio

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.ads2.AdManager
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkActionPopupView
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.sdk.utils.DashedCircularLoaderView
import com.selrivio.sdk.utils.SDKLoggingHelper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import rewardads.RewardListener
import rewardads.RewardLoadListener

/**
 * Subclasses must call loadAds after onCreate so the banner has a container; before that, onResume
 * and onDestroy pass a null container to the AdManager.
 */
abstract class GameRootActivity : AppCompatActivity(), IAMStoreViewCallback, RewardListener {

    /**
     * Each blocker maps to a one-letter code that canShowAppOpenAd reports when that blocker is
     * active; NONE means no blocker, and setAppOpenAdBlocker ignores it.
     */
    enum class AppOpenAdBlocker {
        NONE {
            override fun getReasonCode(): String {
                return ""
            }
        },
        GOOGLE_SIGN_IN {
            override fun getReasonCode(): String {
                return "E"
            }
        },
        BADGE_SOCIAL_SHARING {
            override fun getReasonCode(): String {
                return "F"
            }
        },
        NOTIFICATION_PERMISSION {
            override fun getReasonCode(): String {
                return "G"
            }
        },
        IAP_PURCHASE {
            override fun getReasonCode(): String {
                return "H"
            }
        },
        BLUETOOTH {
            override fun getReasonCode(): String {
                return "I"
            }
        },
        JOIN_ROOM_DEEPLINK {
            override fun getReasonCode(): String {
                return "J"
            }
        },
        ROOM_SHARING {
            override fun getReasonCode(): String {
                return "K"
            }
        };

        abstract fun getReasonCode(): String
    }

    /**
     * Assigned in onCreate, so any ad call before super.onCreate completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adManager: AdManager
    /**
     * Null until loadAds runs; onResume and onDestroy hand it on even while it is null.
     */
    private var mBannerAdContainerView: ViewGroup? = null
    /**
     * Set in onResume only while a blocker is active, so a blocker set during an outside flow
     * survives the pause that starts that flow and is cleared by the pause after the return.
     */
    private var canResetAppOpenAdBlocker = false
    /**
     * Tag of the most recent showAdLoaderView call, used so one caller cannot hide a loader opened
     * under another tag.
     */
    private var currentLoaderView = ""

    // onResume() is called very first when app starting
    // that's why to ignore extra adBanner.resume() when app start first time
    // we have used this flag
    private var isFirstOnResume = true
    private var appOpenAdBlocker = AppOpenAdBlocker.NONE

    public override fun onCreate(savedInstanceState: Bundle?) {

        // update screen orientation
        try {
            // Runs before super.onCreate so the window starts in the client's orientation; on
            // IllegalStateException the error is only logged and the default orientation stays.
            requestedOrientation = SelriVioSDK.getInstance().client.screenOrientation()
        } catch (ise: IllegalStateException) {
            SDKLoggingHelper.logException(javaClass.getSimpleName(), ise)
        }

        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        adManager = AdManager.getOrCreateInstance()
    }

    fun loadAds(bannerAdContainerView: ViewGroup) {

        // load ads
        mBannerAdContainerView = bannerAdContainerView
        // The !! cannot fail here, since the field was just set from a non-null parameter.
        adManager.showBanner(this, mBannerAdContainerView!!)
        refreshAds()
    }

    fun refreshAds() {
        adManager.loadRewardedAd(this)
        adManager.loadInterstitial(this)
        adManager.loadNativeAd()
    }

    override fun onDestroy() {
        NetworkManager.cancelOnNetworkAvailable("NoNetworkPopup")
        adManager.destroyBanner(bannerAdContainerView = mBannerAdContainerView)
        super.onDestroy()
    }

    override fun onPause() {
        adManager.pauseBanner()
        super.onPause()
        // Example: after the blocker is set to IAP_PURCHASE, the first pause keeps it, onResume
        // arms the reset, and the next pause returns it to NONE.
        if (canResetAppOpenAdBlocker && appOpenAdBlocker !== AppOpenAdBlocker.NONE) {
            appOpenAdBlocker = AppOpenAdBlocker.NONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstOnResume) {
            adManager.attachBanner(this, mBannerAdContainerView)
        }
        isFirstOnResume = false
        // Set the reward listener
        adManager.setRewardListener(this)

        //check popup when coming to foreground from background
        val popupView = popupView()
        // Only a visible container whose first child is a NoNetworkPopupView gets onResume; other
        // popups are left alone.
        if (popupView != null && popupView.visibility == View.VISIBLE) {
            if (popupView.childCount != 0) {
                if (popupView.getChildAt(0) is NoNetworkPopupView) {
                    val noNetworkPopupView = popupView.getChildAt(0) as NoNetworkPopupView
                    noNetworkPopupView.onResume()
                }
            }
        }
        // Arms the reset in onPause only if a blocker is active now, so a blocker set after this
        // resume waits for one more pause and resume.
        canResetAppOpenAdBlocker = appOpenAdBlocker !== AppOpenAdBlocker.NONE
    }

    /**
     * Returning null turns off the no-network popups and the resume check.
     */
    abstract fun popupView(): ViewGroup?

    fun showNoNetworkActionPopupView(actionType: NoNetworkPopupView.NetworkRequiredActionType) {
        val popupView = popupView()
        if (popupView != null) {
            // Nothing is shown when popupView returns null; on close, the popup is hidden without
            // animation on the UI thread, whichever thread calls onClose, and the ad loads are
            // retried.
            NoNetworkActionPopupView.showNoNetworkActionPopupView(
                popupView, this, actionType,
                object : NoNetworkPopupView.NoNetworkPopupCallback {
                    override fun onClose() {
                        runOnUiThread {
                            hidePopup(false)
                            handleNoNetwork()
                        }
                    }
                })
        }
    }

    /**
     * Reloads interstitial, rewarded and app-open ads only while connected; when offline it does
     * nothing.
     */
    override fun handleNoNetwork() {
        if (NetworkManager.isConnected()) {
            adManager.loadInterstitial(this)
            adManager.loadRewardedAd(this)
            adManager.loadAppOpenAd()
        }
    }

    override fun iamLoadRewardAd() {
        adManager.loadRewardedAd(this)
    }

    /**
     * Replaces the AdManager's load listener on every call, so only the latest callback hears
     * later load, reward and close events.
     */
    override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
        adManager.setRewardLoadListener(object : RewardLoadListener {
            override fun onAdFailedToLoad(message: String) {
                rewardAdCallback.onRewardedAdFailedToLoad()
            }

            override fun onAdLoaded() {
                // The callback's return value decides whether the ad that loaded late is shown;
                // false passes on that it was not ready when requested.
                if (rewardAdCallback.onRewardedAdLoaded(false)) {
                    adManager.showRewardedAd(this@GameRootActivity)
                }
            }

            override fun onUserEarnedReward() {
                rewardAdCallback.onUserEarnedReward()
            }

            override fun onAdClosed() {
                // Starts the next load before notifying the callback, so a later request may find
                // an ad ready.
                adManager.loadRewardedAd(this@GameRootActivity)
                rewardAdCallback.onRewardAdClosed()
            }

            override fun onAdFailedToShow(message: String) {
                rewardAdCallback.onRewardedAdFailedToShow()
            }
        })
        //check if load has been called before this
        if (adManager.isRewardLoaded()) {
            rewardAdCallback.onRewardedAdLoaded(true)
            adManager.showRewardedAd(this)
        } else if (adManager.isRewardReady()) {
            rewardAdCallback.rewardVideoLoading()
        } else {
            //set a request of load for reward video
            rewardAdCallback.rewardVideoLoadRequested()
            //load it from here
            adManager.loadRewardedAd(this)
        }
    }

    fun hideAdLoaderView(tag: String = "") {
        val adLoaderView = adLoaderView()
        // An empty tag hides the loader whoever opened it; a non-empty tag hides it only if it
        // matches currentLoaderView.
        if (tag.isEmpty() || tag == currentLoaderView) {
            adLoaderView?.visibility = View.GONE
        }
    }

    fun isShowingAdLoaderView(tag: String = ""): Boolean {
        // With a non-matching tag this returns false even if a loader opened under another tag is
        // visible.
        if (tag.isEmpty() || tag == currentLoaderView) {
            val adLoaderView = adLoaderView()
            return adLoaderView?.visibility == View.VISIBLE
        }
        return false
    }

    fun showAdLoaderView(tag: String) {
        val adLoaderView = adLoaderView()
        adLoaderView?.apply {
            // The empty listener still consumes taps so views under the loader do not get them.
            setOnClickListener {
                // for blocker touch, no need to handle anything here
            }
            currentLoaderView = tag
            visibility = View.VISIBLE
            // The loader layout must contain a DashedCircularLoaderView with id dashed_loader for
            // the animation to start.
            findViewById<DashedCircularLoaderView>(R.id.dashed_loader).animateView()
        }
    }

    abstract fun adLoaderView(): ViewGroup?

    abstract fun hidePopup(animateHide: Boolean = true)

    abstract fun isAppOpenAdAllowed(): Boolean

    fun setAppOpenAdBlocker(blocker: AppOpenAdBlocker) {
        // Passing NONE has no effect, so a blocker is cleared only through the onPause reset.
        if (blocker !== AppOpenAdBlocker.NONE) {
            this.appOpenAdBlocker = blocker
            canResetAppOpenAdBlocker = false
        }
    }

    /**
     *  A app open ad not allowed
     *  B inter
     *  C reward
     *  D App Open Ad
     *  E google login
     *  F badge upgrade
     *  G notification permission switch
     *  H iap purchase
     *  I bluetooth
     *  J join room deeplink
     *  K share
     **/
    fun canShowAppOpenAd(): Pair<Boolean, String> {
        // The checks run in order and the first match wins; with an interstitial showing and
        // IAP_PURCHASE set, the result is false with code "B", not "H".
        if (!isAppOpenAdAllowed()) {
            return Pair(first = false, second = "A")
        } else if (adManager.isInterstitialShowing()) {
            return Pair(first = false, second = "B")
        } else if (adManager.isRewardShowing()) {
            return Pair(first = false, second = "C")
        } else if (adManager.isAppOpenAdShowing()) {
            return Pair(first = false, second = "D")
        } else if (appOpenAdBlocker !== AppOpenAdBlocker.NONE) {
            return Pair(first = false, second = appOpenAdBlocker.getReasonCode())
        } else {
            return Pair(first = true, second = "")
        }
    }

    abstract override fun rewardAdStateChanged(adLoaded: Boolean)

    /**
     * used to hide controls and make game full screen
     */
    fun setupSystemBarBehavior() {
        val insetsController: WindowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
        // Hidden bars come back for a short time when the user swipes from the screen edge.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.statusBars())
        insetsController.hide(WindowInsetsCompat.Type.navigationBars())
        // Keeps the status bar in step with the navigation bar and returns the insets unchanged so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _: View, windowInsets: WindowInsetsCompat ->
            if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                insetsController.show(WindowInsetsCompat.Type.statusBars())
            } else {
                insetsController.hide(WindowInsetsCompat.Type.statusBars())
            }
            windowInsets
        }
    }

    private fun isFallbackCrashKey(keyCode: Int): Boolean {
        // Below Android 12 (API 31) no key is filtered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false
        }
        return keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_SEARCH
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the CALL and SEARCH keys, so the default key handling never sees
        // them.
        if (isFallbackCrashKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (isFallbackCrashKey(keyCode)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
