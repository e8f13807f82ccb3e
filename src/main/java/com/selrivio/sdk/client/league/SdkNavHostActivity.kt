/*
 * Builds a layered host in onCreate: the Compose graph from the layout, a bottom banner slot whose
 * height becomes a Compose inset, and a popup container on top that the base activity also fills.
 * Screens call the Platform methods, and work that finishes later comes back through held lambdas:
 * onStoreClosed for store and product popups, signInResultHandler and profileReloadAfterSignIn for
 * sign-in. Back presses are layered through the dispatcher: the popup callback is registered while
 * the container has children, and the loader blocker while a screen asks for it. A game variant
 * picked in another activity returns through onActivityResult to the navigator.
 */
package com.selrivio.sdk.client.league

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.UserBadge
import com.selrivio.badges.view.BadgesPopupHelper
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.navigation.LocalSdkBannerBottomInset
import com.selrivio.inappmarket.ui.navigation.Platform
import com.selrivio.inappmarket.ui.navigation.ScreenResult
import com.selrivio.inappmarket.ui.navigation.SdkNavGraph
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.rememberSelriVioNavigator
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.SDKActivity
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.SDKConstants

/**
 * Hosts the SDK's Compose screens. Started with the extra "start_route" naming the first screen
 * (a route of [SdkNavGraph]); renders the graph with a [SelriVioNavigator] whose [Platform] is this
 * activity, and hands the screens' results on: legacy result intents to the caller, online games
 * to the client, sign-in to the SDK's Google and guest sign-in.
 */
class SdkNavHostActivity : SDKActivity(), Platform {

    /**
     * Root of the inflated layout; it holds the banner slot and the popup container and carries
     * the current screen background.
     */
    private lateinit var hostRoot: ViewGroup

    /** Container for the view-based SDK popups (store, no-network, badge reveal), above the screens. */
    private lateinit var popupContainer: FrameLayout

    /** Navigator of the rendered graph; needed when a game variant selection comes back. */
    private var navigator: SelriVioNavigator? = null

    /** Height of the banner slot, handed to the screens as [LocalSdkBannerBottomInset]. */
    private val bannerBottomInset = mutableStateOf(0.dp)

    /**
     * Set by the sign-in screen; it receives Success from onSignInSuccess and Failed when guest
     * login fails, and while null those results are dropped.
     */
    private var signInResultHandler: ((ScreenResult) -> Unit)? = null
    /**
     * Run after a sign-in only when the activity is at least STARTED, so a sign-in finishing in
     * the background does not reload the profile.
     */
    private var profileReloadAfterSignIn: (() -> Unit)? = null
    /**
     * Kept so the next setProfileLoaderBlocksBack call can unregister it.
     */
    private var profileLoaderBackBlocker: OnBackPressedCallback? = null

    /**
     * Enabled from construction; it is added to and removed from the dispatcher as popups come and
     * go rather than toggled.
     */
    private val popupBackCallback = object : OnBackPressedCallback(true) {
        // Back with a popup open clears every popup in the container, not only the top one.
        override fun handleOnBackPressed() = hidePopup(true)
    }

    /** Called once the store or product popup opened by a screen closes. */
    private var onStoreClosed: (() -> Unit)? = null

    /**
     * With no start route there is nothing to render, so the activity finishes before inflating
     * anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val startRoute = intent.getStringExtra(EXTRA_START_ROUTE)
        if (startRoute == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_sdk_nav_host)
        hostRoot = findViewById(R.id.sdk_host_root)

        val bannerContainer = FrameLayout(this)
        hostRoot.addView(
            bannerContainer,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )
        // The banner's pixel height becomes dp for the screens: 150 px at density 3.0 gives 50 dp,
        // which updates the CompositionLocal below.
        bannerContainer.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            bannerBottomInset.value = (view.height / resources.displayMetrics.density).dp
        }
        // SDKActivity puts its sign-in popups and loaders into fl_root.
        popupContainer = FrameLayout(this).apply { id = com.selrivio.daldevan.R.id.fl_root; visibility = View.GONE }
        // Back closes an open popup first; the callback is added when a popup appears, so it is
        // asked before the graph's own back handling.
        popupContainer.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // Removing and re-adding moves the callback to the top of the dispatcher, so it is
            // asked before callbacks added since the previous popup, such as the loader blocker.
            override fun onChildViewAdded(parent: View, child: View) {
                popupBackCallback.remove()
                onBackPressedDispatcher.addCallback(this@SdkNavHostActivity, popupBackCallback)
            }

            override fun onChildViewRemoved(parent: View, child: View) {
                // The removed child may still be counted while this runs.
                if ((0 until popupContainer.childCount).none { popupContainer.getChildAt(it) !== child }) {
                    popupBackCallback.remove()
                }
            }
        })
        // Added after the banner slot, so popups draw above the banner.
        hostRoot.addView(
            popupContainer,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // The first screen's background is set before its first frame.
        setScreenBackground(SdkNavGraph.startScreenBackgroundDrawableId(startRoute))

        findViewById<ComposeView>(R.id.sdk_nav_compose_view).setContent {
            val navigator = rememberSelriVioNavigator(this@SdkNavHostActivity)
            // Stored after each applied composition so onActivityResult can reach the navigator;
            // it stays null until the first composition.
            SideEffect { this@SdkNavHostActivity.navigator = navigator }
            CompositionLocalProvider(LocalSdkBannerBottomInset provides bannerBottomInset.value) {
                SdkNavGraph.Render(navigator, startRoute)
            }
        }

        loadAds(bannerContainer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9006 (Google sign-in) is handled by SDKActivity: success calls onSignInSuccess, failure
        // finishes with 102.
        super.onActivityResult(requestCode, resultCode, data)
        // After super, only the three variant-selection codes matter; other request codes end
        // here.
        when (requestCode) {
            SDKConstants.REQUEST_CODE_CREATE_ROOM_SELECT_GAME_VARIANT,
            SDKConstants.REQUEST_CODE_INVITE_ROOM_SELECT_GAME_VARIANT,
            SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT -> {
                // A selection counts only with RESULT_OK and the client's own check. Otherwise the
                // pending navigation is cleared, so a later selection does not replay it.
                val selected = resultCode == Activity.RESULT_OK &&
                    SelriVioSDK.getInstance().clientCallback.isSelectedGameVariantValid(requestCode)
                if (selected) {
                    navigator?.navigatePendingAfterVariantSelection()
                } else {
                    navigator?.clearPendingVariantSelection()
                }
            }
        }
    }

    // region SDKActivity / GameRootActivity

    override fun popupView(): ViewGroup = popupContainer

    /**
     * Removes at once whatever withAnimation says. The explicit remove also covers an already
     * empty container, where no removal event fires.
     */
    override fun hidePopup(withAnimation: Boolean) {
        popupContainer.removeAllViews()
        popupContainer.visibility = View.GONE
        popupBackCallback.remove()
    }

    override fun iamClose() {
        hidePopup(true)
        // Cleared before invoking, so a callback that opens another store installs a fresh
        // onStoreClosed that is not wiped afterwards.
        val callback = onStoreClosed
        onStoreClosed = null
        callback?.invoke()
    }

    override fun onSignInSuccess() {
        // The screen hears of success whatever the lifecycle state; only the profile reload waits
        // for visibility.
        signInResultHandler?.invoke(SignInResult.Success)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            profileReloadAfterSignIn?.invoke()
        }
    }

    // endregion

    // region Platform

    override fun cacheMatchRoom(matchRoom: MatchRoom) {
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, matchRoom)
    }

    override fun finishWithResult(result: ScreenResult) {
        // The legacy intent may be null (startOnlineGame checks for that), and the result code is
        // set either way.
        setResult(result.activityResultCode, result.toLegacyResultIntent())
        finish()
    }

    override fun onExit(source: String) {
        finish()
    }

    override fun onLegacyAutoRevealRequested(userBadge: UserBadge) {
        // The badge reveal is shown in the popup container, and its completion closes every popup
        // there.
        BadgesPopupHelper.checkAndShowBadgeRevealPopup(
            this, popupContainer, userBadge, false, CommonCallback { hidePopup() }
        )
    }

    override fun onPlayNow(leagueType: LeagueType) {
        // The league screen refreshes itself on return and opens the quick match; the host has
        // nothing to add.
    }

    override fun openInAppMarket(productType: IAMProductType, productId: String, onDone: () -> Unit) {
        // Held until iamClose runs for this store popup.
        onStoreClosed = onDone
        SelriVioSDK.getInstance().showInAppMarketView(this, popupContainer, this, productType, productId)
    }

    override fun openOfflineStats() {
        SelriVioSDK.getInstance().clientCallback.showOfflineStats(this)
    }

    override fun requestGameVariantSelection(requestCode: Int): Boolean =
        SelriVioSDK.getInstance().clientCallback.requestGameVariantSelection(this, requestCode)

    override fun requestGoogleSignIn() {
        // The app-open ad blocker is set before leaving for Google's sign-in screen; the result
        // comes back to SDKActivity with SDKConstants.REQUEST_CODE_SIGN_IN.
        setAppOpenAdBlocker(AppOpenAdBlocker.GOOGLE_SIGN_IN)
        startActivityForResult(GameServiceUtils.googleApiClient(this).signInIntent, SDKConstants.REQUEST_CODE_SIGN_IN)
    }

    override fun requestGuestLogin() {
        // An existing login counts as success without starting a new guest login.
        if (GameServiceUtils.isLoggedIn(this)) {
            onSignInSuccess()
            return
        }
        SignInHelper.guestLogin(this, object : SignInHelper.SignInCallback {
            override fun onSignInSuccess(isNewUser: Boolean) {
                this@SdkNavHostActivity.onSignInSuccess()
            }

            override fun onSignInFailure() {
                signInResultHandler?.invoke(SignInResult.Failed)
            }
        })
    }

    override fun requireNetworkOrShowPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType): Boolean {
        // Callers stop their action on false; the popup has already been shown by then.
        if (NetworkManager.isConnected()) return true
        showNoNetworkPopup(actionType)
        return false
    }

    override fun setProfileLoaderBlocksBack(blocked: Boolean) {
        // Any earlier blocker is removed first, so repeated true calls leave one blocker and false
        // only removes.
        profileLoaderBackBlocker?.remove()
        profileLoaderBackBlocker = null
        if (blocked) {
            // Added last, so it is asked before the graph's own back handling.
            val blocker = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = Unit
            }
            onBackPressedDispatcher.addCallback(this, blocker)
            profileLoaderBackBlocker = blocker
        }
    }

    override fun setProfileReloadAfterSignInWhileHostVisible(callback: (() -> Unit)?) {
        profileReloadAfterSignIn = callback
    }

    override fun setScreenBackground(composeDrawableId: Int) {
        if (composeDrawableId == BaseScreen.SCREEN_BG_NONE) {
            // SCREEN_BG_NONE clears the background instead of asking the client.
            hostRoot.background = null
            return
        }
        // A compose drawable id of the client; screens may also name a drawable resource.
        hostRoot.background = SelriVioSDK.getInstance().clientCallback.composeDrawable(composeDrawableId)
            ?: if (composeDrawableId ushr 24 != 0) ContextCompat.getDrawable(this, composeDrawableId) else null
    }

    override fun setSignInResultHandler(handler: ((ScreenResult) -> Unit)?) {
        signInResultHandler = handler
    }

    override fun shareOnOtherChannels(text: String) {
        // Chooser with no title.
        startActivity(Intent.createChooser(textShareIntent(text), null))
    }

    override fun shareOnWhatsApp(text: String) {
        try {
            startActivity(textShareIntent(text).setPackage(PACKAGE_WHATSAPP))
        } catch (e: ActivityNotFoundException) {
            // When no activity handles the WhatsApp package, the share falls back to the general
            // chooser.
            shareOnOtherChannels(text)
        }
    }

    override fun showAvatarPurchase(productId: String, displayName: String, onComplete: () -> Unit) {
        // Set before the call, because the popup may close and call iamClose later.
        onStoreClosed = onComplete
        if (!SelriVioSDK.getInstance().checkAndShowInventoryProductPopupView(
                productId, this, popupContainer, this, displayName
            )
        ) {
            // No such product: nothing was shown, so the screen resumes at once.
            onStoreClosed = null
            // Called directly because no popup will ever call iamClose here.
            onComplete()
        }
    }

    override fun showNoNetworkPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType) {
        showNoNetworkActionPopupView(actionType)
    }

    override fun showToastMessage(message: String, longDuration: Boolean) {
        Toast.makeText(this, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    public override fun signIn() {
        // Same path as the Platform's Google sign-in request.
        requestGoogleSignIn()
    }

    override fun startOnlineGame(result: ScreenResult) {
        // Without a legacy intent, no game is started.
        val extras = result.toLegacyResultIntent() ?: return
        SelriVioSDK.getInstance().clientCallback.startOnlineGame(this, extras)
    }

    // endregion

    private fun textShareIntent(text: String): Intent =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    companion object {
        // Read in onCreate; a missing value ends the activity at once.
        const val EXTRA_START_ROUTE = "start_route"
        private const val PACKAGE_WHATSAPP = "com.whatsapp"
    }
}
