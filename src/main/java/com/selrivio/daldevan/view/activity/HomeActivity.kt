/*
 * Runs the app's home screen: the header with the player and gems, a row of game-mode tabs read
 * from remote config, league countdowns, shortcut buttons and a single popup container used by
 * every dialog. onCreate inflates the layout, picks the promo slot, builds and sizes the tabs,
 * wires every button to one click handler and then either handles a deeplink or asks for
 * notification permission. Each onResume refreshes the theme, the user header, league timers after
 * a server time check, the queued home popups and the store data. The inherited invitationEnabled
 * flag is cleared before this screen opens another screen, so the return trip skips the home
 * popups once. Every popup is added to binding.popupView, and hidePopup and onBackPressed manage
 * that container.
 */
package com.selrivio.daldevan.view.activity

import analytics.AnalyticsLogger
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.component.icon.IconWord
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.fcm.SDKFirebasePushMessaging
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.SDKConstants
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.view.SettingsView
import com.selrivio.daldevan.view.Theme
import databinding.HomeBackPopupBinding
import databinding.HomeBinding
import databinding.HomeResumePopupBinding
import db.NativeAdViewHolder
import app.prefs.PrefsStore
import res.Drawables
import res.Strings
import app.iap.StoreFacade
import app.ui.AppRatePopup
import app.ui.ClickAnimator
import ui.PulseAnimation
import ui.addMarqueeFadeEdges
import app.feedback.DateUtils2
import app.feedback.ErrorLogger
import app.feedback.StoreLauncher

/**
 * The activity is both the click listener for its buttons and the store's data refresh callback.
 * onClick tells the buttons apart by view identity, and onCreate registers the refresh callback
 * under the class's simple name.
 */
class HomeActivity : BaseActivity(), View.OnClickListener, IAMDataRefreshCallback {

    /**
     * Assigned in onCreate before any other member touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: HomeBinding
    private var clickHandled = false
    /**
     * Theme last drawn by applyTheme; onResume compares it with Theme.currentTheme so the screen
     * is redrawn only when the theme changed elsewhere.
     */
    private var currentTheme: Theme? = null
    /**
     * Starts true for the first onResume. Each later onResume sets it again from the stored resume
     * time, and it is cleared once that onResume's work is done.
     */
    private var firstResume = true
    private var popupTimer: CountDownTimer? = null
    /**
     * The weekly and monthly countdowns are held here so updateLeagueTimers can cancel the old
     * timer before it starts a new one, and onPause can stop both.
     */
    private var weeklyLeagueTimer: CountDownTimer? = null
    private var monthlyLeagueTimer: CountDownTimer? = null

    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * result API requires. The callback only logs whether the user granted or denied
     * POST_NOTIFICATIONS.
     */
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) AnalyticsLogger.logEvent(
            "NotificationPermission", "NotificationPermission_Granted",
            "NotificationPermission_Granted", "NotificationPermission_Granted"
        )
        else AnalyticsLogger.logEvent(
            "NotificationPermission", "NotificationPermission_Denied",
            "NotificationPermission_Denied", "NotificationPermission_Denied"
        )
    }

    /**
     * Fits the visible tabs to the scrolling bar and hides the watch-ad card when the leagues
     * leave too little room for it. It needs measured sizes, so it runs again every 100 ms until
     * clRoot has a width, with no limit on retries. Bar widths outside the two windows below leave
     * the tab widths from the layout unchanged.
     */
    private fun sizeTabViews(tabViews: List<TabView>) {
        // The tab bar is measured after the first layout pass; retry until its width is known.
        if (binding.clRoot.width <= 0) {
            binding.clRoot.postDelayed({ sizeTabViews(tabViews) }, 100L)
            return
        }
        // The free space is the distance from the bottom of the leagues block to the top of the
        // watch-ad card. If it is smaller than one btn_width_160 plus padding_32, the gap views
        // and the top margins of both league titles are removed and the card is hidden.
        val gap = binding.clLeagues.bottom
        if (binding.cvWatchAd.top - gap < resources.getDimensionPixelSize(R.dimen.btn_width_160) + resources.getDimensionPixelSize(R.dimen.padding_32)) {
            binding.gapLeagueTop.visibility = View.GONE
            binding.gapLeagueBottom.visibility = View.GONE
            (binding.tvMonthlyLeague.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            binding.tvMonthlyLeague.requestLayout()
            (binding.tvWeeklyLeague.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            binding.tvWeeklyLeague.requestLayout()
            // GONE is final for this screen: updateWatchAdView only switches the card between
            // VISIBLE and INVISIBLE while it is not GONE.
            binding.cvWatchAd.visibility = View.GONE
        }

        // tabAvailable is the bar width without padding on both sides. Only two windows are
        // handled: about two tabs (1.8 to 2.15 tab widths plus one padding) and about three tabs
        // (2.8 to 3.15 tab widths plus one padding).
        val tabPadding = resources.getDimensionPixelSize(R.dimen.padding_24)
        val tabWidth = resources.getDimensionPixelSize(R.dimen.btn_width_180)
        val tabAvailable = binding.clRoot.width - tabPadding * 2
        when {
            // Two-tab window. With tabWidth 180 px and tabPadding 24 px, it covers tabAvailable
            // from 324 px to 411 px. Above 372 px (two tabs plus half a padding) the tabs are
            // narrowed; below that they are widened.
            tabAvailable > tabWidth * 1.8 && tabAvailable < tabWidth * 2.15 + tabPadding -> {
                if (tabAvailable > tabWidth * 2 + tabPadding * 0.5) {
                    // Narrowing case, traced with padding_20 at 20 px and padding_16 at 16 px.
                    // tabAvailable 392 gives resizeBy 368; 368 + 20 = 388 is below 2.2 × 180 =
                    // 396, so diff is 8, which is below the cap of 32, and each tab shrinks by 4
                    // to 176 px.
                    val resizeBy = tabAvailable - tabPadding
                    val padding = resources.getDimensionPixelSize(R.dimen.padding_20)
                    // Scrolls the bar by one padding_20 as well. The narrowing check adds the same
                    // padding to resizeBy.
                    binding.scrollTabs.smoothScrollTo(binding.scrollTabs.scrollX + padding, 0)
                    if ((resizeBy + padding) < tabWidth * 2.2) {
                        // Half the shortfall against 2.2 tab widths, with the shortfall capped at
                        // twice padding_16. The result is taken off each tab's width.
                        val highest = ((tabWidth * 2.2) - (resizeBy + padding)).toInt().let { diff ->
                            val max = resources.getDimensionPixelSize(R.dimen.padding_16) * 2
                            (if (diff < max) diff else max) / 2
                        }
                        tabViews.forEach {
                            with(it.tvTab) {
                                val lp = layoutParams
                                lp.width = tabWidth - highest
                                layoutParams = lp
                            }
                        }
                    }
                } else {
                    // Widening case: how far the space exceeds 1.8 tab widths, capped at twice
                    // padding_20 and halved. With 180 px tabs and 20 px padding, tabAvailable 352
                    // gives diff 28 and widens each tab by 14 to 194 px.
                    val highest = (tabAvailable - tabWidth * 1.8).toInt().let { diff ->
                        val max = resources.getDimensionPixelSize(R.dimen.padding_20) * 2
                        (if (diff < max) diff else max) / 2
                    }
                    tabViews.forEach {
                        with(it.tvTab) {
                            val lp = layoutParams
                            lp.width = tabWidth + highest
                            layoutParams = lp
                        }
                    }
                }
            }
            // Three-tab window, with the same steps scaled to three tabs. With 180 px tabs and 24
            // px padding, it covers 504 px to 591 px, and narrowing starts above 552 px.
            tabAvailable > tabWidth * 2.8 && tabAvailable < tabWidth * 3.15 + tabPadding -> {
                if (tabAvailable > tabWidth * 3 + tabPadding * 0.5) {
                    val resizeBy = tabAvailable - tabPadding
                    val padding = resources.getDimensionPixelSize(R.dimen.padding_20)
                    binding.scrollTabs.smoothScrollTo(binding.scrollTabs.scrollX + padding, 0)
                    // Narrowing in the three-tab window, measured against 3.2 tab widths and
                    // capped as in the two-tab case.
                    if ((resizeBy + padding) < tabWidth * 3.2) {
                        val highest = ((tabWidth * 3.2) - (resizeBy + padding)).toInt().let { diff ->
                            val max = resources.getDimensionPixelSize(R.dimen.padding_16) * 2
                            (if (diff < max) diff else max) / 2
                        }
                        tabViews.forEach {
                            with(it.tvTab) {
                                val lp = layoutParams
                                lp.width = tabWidth - highest
                                layoutParams = lp
                            }
                        }
                    }
                } else {
                    // Widening in the three-tab window: the excess over 2.8 tab widths is capped
                    // at twice padding_20 and halved.
                    val highest = (tabAvailable - tabWidth * 2.8).toInt().let { diff ->
                        val max = resources.getDimensionPixelSize(R.dimen.padding_20) * 2
                        (if (diff < max) diff else max) / 2
                    }
                    tabViews.forEach {
                        with(it.tvTab) {
                            val lp = layoutParams
                            lp.width = tabWidth + highest
                            layoutParams = lp
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the pulsing watch-ad card only while a rewarded ad is loaded. Otherwise the card is
     * INVISIBLE, so it keeps its space in the layout. The card stays hidden once sizeTabViews has
     * set it to GONE.
     */
    private fun updateWatchAdView() {
        if (binding.cvWatchAd.visibility != View.GONE) {
            val adManager = adManager
            if (adManager.isRewardLoaded()) {
                binding.cvWatchAd.visibility = View.VISIBLE
                // The Compose content is set again on each call while an ad is loaded, replacing
                // the previous composition.
                binding.cvWatchAd.setContent {
                    WatchAdView()
                }
            } else {
                binding.cvWatchAd.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Compose content of the watch-ad card: a stretched frame with the watch-ad icon and label
     * centred on it.
     */
    @Composable
    fun WatchAdView() {
        // One pulse state drives both the frame and the icon, so they beat in step, each by its
        // own amount.
        val pulse = PulseAnimation.rememberPulse()
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(id = Drawables.watch_ad_frame),
                contentDescription = null,
                modifier = PulseAnimation.pulse(Modifier, pulse, 2.dp, 1.04f)
                    .fillMaxWidth()
                    .align(Alignment.Center),
                contentScale = ContentScale.FillBounds
            )
            IconWord(
                word = stringResource(R.string.watch_ad),
                painter = painterResource(id = R.drawable.watch_ad_large),
                contentDescription = null,
                modifier = PulseAnimation.pulse(Modifier, pulse, 8.dp, 1.2f)
                    .sizeIn(minWidth = 52.dp, minHeight = 52.dp)
                    .align(Alignment.Center)
                    .offset(y = (-12).dp)
            )
        }
    }

    /**
     * Shows the league block and starts the weekly and monthly countdowns when LeaderboardClient
     * allows leagues; otherwise it hides the block. It runs from both server-time callbacks in
     * onResume and again whenever a countdown finishes, so each run rereads the remaining times.
     */
    private fun updateLeagueTimers() {
        val leaderboardClient = LeaderboardClient
        val canShowLeague = leaderboardClient.canShowLeague()
        if (canShowLeague) {
            binding.clLeagues.visibility = View.VISIBLE
            // The old timer is cancelled first so that repeated calls never leave two timers
            // writing to the same label.
            weeklyLeagueTimer?.cancel()
            // Weekly-League timer
            var remainingTime = leaderboardClient.remainingTimeUntilWeeklyLeagueEnd
            // A remaining time of zero or less shows the ended label, and no timer is started.
            if (remainingTime <= 0L) {
                binding.tvWeeklyLeagueTimer.text = resources.getString(R.string.league_ended_label)
            } else {
                // When canShowTimer refuses this remaining time, the label shows the formatted
                // time once and does not count down.
                if (leaderboardClient.canShowTimer(remainingTime)) {
                    binding.tvWeeklyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)

                    // Ticks once a second for the full remaining time.
                    weeklyLeagueTimer = object : CountDownTimer(remainingTime, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            remainingTime = millisUntilFinished
                            binding.tvWeeklyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)
                        }

                        // At the end the whole method runs again, so the label switches to the
                        // ended label or a fresh countdown, depending on what LeaderboardClient
                        // then reports.
                        override fun onFinish() {
                            updateLeagueTimers()
                        }
                    }
                    weeklyLeagueTimer?.start()
                } else {
                    binding.tvWeeklyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)
                }
            }
            // Monthly league: the same steps as the weekly one, on its own timer and label.
            monthlyLeagueTimer?.cancel()
            // Monthly-League timer
            remainingTime = leaderboardClient.remainingTimeUntilMonthlyLeagueEnd
            if (remainingTime <= 0L) {
                binding.tvMonthlyLeagueTimer.text = resources.getString(R.string.league_ended_label)
            } else {
                if (leaderboardClient.canShowTimer(remainingTime)) {
                    binding.tvMonthlyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)

                    monthlyLeagueTimer = object : CountDownTimer(remainingTime, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            remainingTime = millisUntilFinished
                            binding.tvMonthlyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)
                        }

                        override fun onFinish() {
                            updateLeagueTimers()
                        }
                    }
                    monthlyLeagueTimer?.start()
                } else {
                    binding.tvMonthlyLeagueTimer.text = leaderboardClient.formatRemainingTime(remainingTime)
                }
            }
        } else {
            // The countdowns are left as they are; only the block is hidden.
            binding.clLeagues.visibility = View.GONE
        }
    }

    /**
     * Gives shared popup code the container this screen uses for all of its popups.
     */
    override fun popupView(): ViewGroup = binding.popupView

    /**
     * Closing an in-app marketing view clears the same popup container as every other dismissal
     * here.
     */
    override fun iamClose() {
        hidePopup()
    }

    override fun adLoaderView(): ViewGroup = binding.adLoaderLayout.adLoadingView

    /**
     * The load state passed in is not used; updateWatchAdView asks the ad manager directly.
     */
    override fun rewardAdStateChanged(isLoaded: Boolean) {
        updateWatchAdView()
    }

    /**
     * Clears the popup container and its dimmed background, and hides the ad loading view. Back
     * presses, popup buttons and settings callbacks all close through this method.
     */
    override fun hidePopup(animate: Boolean) {
        popupTimer?.cancel()
        popupTimer = null
        AppRatePopup.dismissPopup(binding.popupView, animate)
        binding.popupViewBg.visibility = View.INVISIBLE
        binding.adLoaderLayout.adLoadingView.visibility = View.INVISIBLE
    }

    /**
     * Exit confirmation. Any open popup is cleared without animation first, then the themed dialog
     * is built, a native ad is placed inside it and the dialog is added to the popup container
     * with its background.
     */
    private fun showBackPressPopup() {
        hidePopup(false)
        AnalyticsLogger.logEvent(
            "HomeBackPressPopup", "HomeBackPressPopup_Shown",
            "HomeBackPressPopup_Shown", "HomeBackPressPopup_Shown"
        )
        // Inflated without a parent; it is attached to popupView at the end of this method.
        val backPopupBinding = HomeBackPopupBinding.inflate(layoutInflater)

        val theme = Theme.currentTheme
        with(backPopupBinding) {
            // The colours come from Theme.currentTheme at the moment the dialog opens, so a theme
            // change while it is open does not repaint it.
            clExitRoot.background = resources.getDrawable(theme.popupBG)
            tvExitTitle.setTextColor(resources.getColor(theme.primaryTextColor))
            clExitContent.background = resources.getDrawable(theme.popupFG)
            tvNoCTA.background = resources.getDrawable(theme.frameIcon)
            ivGameExitClose.setImageDrawable(resources.getDrawable(theme.btnCloseIcon))

            // Yes finishes only this activity, after the click animation completes.
            tvYesCTA.setOnClickListener {
                ClickAnimator.playClickAnimation(tvYesCTA, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        finish()
                    }
                })
            }

            // Close and No both redraw the theme and clear the popup without animation, the same
            // as a back press while a popup is open.
            ivGameExitClose.setOnClickListener {
                ClickAnimator.playClickAnimation(ivGameExitClose, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        applyTheme()
                        hidePopup(false)
                    }
                })
            }

            tvNoCTA.setOnClickListener {
                ClickAnimator.playClickAnimation(tvNoCTA, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        applyTheme()
                        hidePopup(false)
                    }
                })
            }
        }

        // A failed native ad render is logged, and the dialog is still shown without the ad.
        try {
            adManager.renderNativeAd(
                backPopupBinding.nativeAdView,
                NativeAdViewHolder(
                    backPopupBinding.adMedia, backPopupBinding.adHeadline, backPopupBinding.adCallToAction,
                    backPopupBinding.adAppIcon, backPopupBinding.adStars, backPopupBinding.adAdvertiser,
                    backPopupBinding.adBody, backPopupBinding.adStore, backPopupBinding.adPrice
                )
            )
        } catch (e: Exception) {
            ErrorLogger.logError(HomeActivity::class.java.simpleName, e)
        }

        binding.popupView.addView(backPopupBinding.root)
        binding.popupView.visibility = View.VISIBLE
        binding.popupViewBg.visibility = View.VISIBLE
    }

    /**
     * Offers to resume a paused game or start a new one in the given mode. Unlike the exit dialog,
     * it scales in and does not show popupViewBg.
     */
    private fun showResumePopup(gameMode: Int) {
        hidePopup()
        val resumePopupBinding = HomeResumePopupBinding.inflate(layoutInflater)

        val theme = Theme.currentTheme
        with(resumePopupBinding) {
            ivResumeBg.background = resources.getDrawable(theme.popupBG)
            bgResumeContent.background = resources.getDrawable(theme.popupFG)
            btnResume.background = resources.getDrawable(theme.frameIcon)
            btnNewGame.background = resources.getDrawable(theme.frameIcon)

            btnResume.setOnClickListener {
                ClickAnimator.playClickAnimation(btnResume, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        hidePopup()
                        // Mode 2 resumes multiplayer play, every other mode play against the
                        // computer, both with Resume_game so the paused game is loaded.
                        val intent = if (gameMode == 2) {
                            Intent(this@HomeActivity, MultiPlayerGamePlayActivity::class.java)
                        } else {
                            Intent(this@HomeActivity, SinglePlayerGamePlayActivity::class.java)
                        }
                        // putExtra returns the same intent, so the Resume_game flag goes with
                        // whichever activity was chosen above.
                        startActivity(intent.putExtra("Resume_game", true))
                    }
                })
            }

            // New game sends the same mode to difficulty selection instead of opening play
            // directly.
            btnNewGame.setOnClickListener {
                ClickAnimator.playClickAnimation(btnNewGame, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        hidePopup()
                        val intent = Intent(this@HomeActivity, DifficultySelectionActivity::class.java)
                        intent.putExtra("extra_game_mode", gameMode)
                        startActivity(intent)
                    }
                })
            }

            ivGameResumeClose.setOnClickListener {
                ClickAnimator.playClickAnimation(ivGameResumeClose, this@HomeActivity, object : Callback {
                    override fun call(vararg params: Any?) {
                        hidePopup()
                    }
                })
            }
        }

        binding.popupView.addView(resumePopupBinding.root)
        // The scale animation targets the dialog's inner root, not the container.
        AppRatePopup.scaleInPopup(resumePopupBinding.clResumePopupRoot)
        binding.popupView.visibility = View.VISIBLE
    }

    /**
     * Back is ignored while the ad loader is showing. With a popup open, the back press goes first
     * to a popup that handles back itself and otherwise closes the popup. With no popup open it
     * shows the exit dialog.
     */
    override fun onBackPressed() {
        if (isShowingAdLoaderView()) {
            return
        }

        if (binding.popupView.visibility == View.VISIBLE) {
            // Only the first child of the container is checked. A view of that type decides on its
            // own what back does, and the container stays as it is.
            if (binding.popupView.childCount != 0 && binding.popupView.getChildAt(0) is IAMBackHandleView) {
                (binding.popupView.getChildAt(0) as IAMBackHandleView).onBackPressed()
                return
            }
        }
        if (binding.popupView.visibility == View.VISIBLE) {
            // The theme is redrawn before closing because a settings popup may have changed it.
            applyTheme()
            hidePopup()
        } else {
            showBackPressPopup()
        }
    }

    /**
     * Store data callback. It also runs at the end of every onResume, so the gems count is
     * refreshed even without a store update.
     */
    override fun onDataRefreshed() {
        binding.tvGems.text = StoreFacade.getAvailableGemsFormatted()
        val isRemoveAdPurchased = StoreFacade.isRemoveAdsPurchased2
        if (isRemoveAdPurchased) {
            // The remove-ads button is only hidden here, never shown again, so once the purchase
            // is seen it stays hidden for the life of this screen.
            binding.clRemoveAds.visibility = View.GONE
        }
        AnalyticsLogger.setRemoveAdStatus(isRemoveAdPurchased)
    }

    /**
     * Every button registered in onCreate lands here. Most branches play the click animation first
     * and do their work in its callback. Actions that need the network show the no-network popup
     * for their own action type and stop.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.cvWatchAd -> {
                ClickAnimator.playClickAnimation(binding.cvWatchAd, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        StoreFacade.showWatchAdMarketingPopup(this@HomeActivity, binding.popupView, this@HomeActivity, "WatchAd")
                    }
                })
            }
            binding.userView -> {
                ClickAnimator.playClickAnimation(binding.userView, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        openProfileOrSignIn()
                    }
                })
            }
            binding.tvBadges -> {
                // The badges label forwards to its container, so both views share one animation
                // and handler.
                binding.clBadges.performClick()
            }
            binding.clBadges -> {
                ClickAnimator.playClickAnimation(binding.clBadges, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.logEvent("BadgesClicked", "BadgesClicked", "BadgesClicked", "BadgesClicked")
                        StoreFacade.openBadgesScreen(this@HomeActivity)
                    }
                })
            }
            binding.ivShopIcon -> {
                ClickAnimator.playClickAnimation(binding.ivShopIcon, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.log("ShopIconClick", "ShopIconClick", "ShopIconClick")
                        // Cleared before the store opens so that the next onResume does not stack
                        // home popups on top of this flow.
                        invitationEnabled = false
                        StoreFacade.showGemsStore(this@HomeActivity, binding.popupView, this@HomeActivity, "HomeShopIcon")
                    }
                })
            }
            binding.clIAMView -> {
                ClickAnimator.playClickAnimation(binding.clIAMView, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.log("IAMViewClick", "IAMViewClick", "IAMViewClick")
                        invitationEnabled = false
                        StoreFacade.showGemsStore(this@HomeActivity, binding.popupView, this@HomeActivity, "HomeGemsView")
                    }
                })
            }
            binding.clLeaderboard -> {
                ClickAnimator.playClickAnimation(binding.clLeaderboard, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // Check for Network connectivity
                        if (!NetworkManager.isConnected()) {
                            // No network: the no-network popup is shown for this action type, and
                            // the leaderboard is not opened.
                            showNoNetworkActionPopupView(
                                NoNetworkPopupView.NetworkRequiredActionType.LEADERBOARD_CLICK
                            )
                            return
                        }
                        invitationEnabled = false
                        startActivity(LeaderboardClient.getLeaderBoardIntent(this@HomeActivity, LeaderboardType.LIFETIME_LEADERBOARD))
                        AnalyticsLogger.log("LeaderboardClick", "LeaderboardClick", "LeaderboardClick")
                        AnalyticsLogger.logEvent("LeaderboardClick", "LeaderboardClick", "LeaderboardClick", "LeaderboardClick")
                        // This flag is shared by leaderboard, invitations, quick game, play with
                        // friends and profile, so FirstOnlineGameAction is logged only for
                        // whichever of these the user reaches first.
                        if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED")) {
                            AnalyticsLogger.logEvent("FirstOnlineGameAction", "FirstOnlineGameAction", "FirstOnlineGameAction_Leader", "Leader")
                            AnalyticsLogger.log("FirstOnlineGameAction_Leader", "FirstOnlineGameAction_Leader", "FirstOnlineGameAction_Leader")
                            AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED", true)
                        }
                    }
                })
            }
            binding.clInvitation -> {
                ClickAnimator.playClickAnimation(binding.clInvitation, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // Check for Network connectivity
                        if (!NetworkManager.isConnected()) {
                            showNoNetworkActionPopupView(
                                NoNetworkPopupView.NetworkRequiredActionType.INVITATION_CLICK
                            )
                            return
                        }
                        invitationEnabled = false
                        startActivity(SelriVioSDK.getInstance().multiplayerClient(this@HomeActivity).getInvitationInboxIntent())
                        AnalyticsLogger.log("CheckInvitationClick", "CheckInvitationClick", "CheckInvitationClick")
                        AnalyticsLogger.logEvent("CheckInvitationClick", "CheckInvitationClick", "CheckInvitationClick", "CheckInvitationClick")
                        if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED")) {
                            AnalyticsLogger.logEvent("FirstOnlineGameAction", "FirstOnlineGameAction", "FirstOnlineGameAction_Invite", "Invite")
                            AnalyticsLogger.log("FirstOnlineGameAction_Invite", "FirstOnlineGameAction_Invite", "FirstOnlineGameAction_Invite")
                            AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED", true)
                        }
                    }
                })
            }
            binding.clTheme -> {
                ClickAnimator.playClickAnimation(binding.clTheme, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.log("ThemesClick", "ThemesClick", "ThemesClick")
                        // Settings opens in the popup container. Closing it redraws the theme,
                        // since the user may have picked a new one there, and then clears the
                        // popup.
                        SettingsView.show(this@HomeActivity, binding.popupView, object : SettingsView.CloseCallback {
                            override fun onClose() {
                                applyTheme()
                                hidePopup()
                            }
                        }, 2)
                    }
                })
            }
            binding.clRemoveAds -> {
                ClickAnimator.playClickAnimation(binding.clRemoveAds, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.log("RemoveAdsClick", "RemoveAdsClick", "RemoveAdsClick")
                        // Check for Network connectivity
                        if (!NetworkManager.isConnected()) {
                            // Remove ads needs the network; the purchase popup opens only when
                            // connected.
                            showNoNetworkActionPopupView(
                                NoNetworkPopupView.NetworkRequiredActionType.REMOVE_ADS_CLICK
                            )
                            return
                        }
                        StoreFacade.showRemoveAdsPopup(this@HomeActivity, binding.popupView, this@HomeActivity, 1, "HomeRemoveAdsCTA")
                    }
                })
            }
            binding.ivShare -> {
                ClickAnimator.playClickAnimation(binding.ivShare, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // The chooser wraps this plain-text send intent, and the shared text comes
                        // from string resources.
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, this@HomeActivity.getString(Strings.share_app_message))
                            type = "text/plain"
                        }

                        val shareIntent = Intent.createChooser(sendIntent, this@HomeActivity.getString(Strings.share_app_label))
                        // The check runs on the inner send intent; when no app can take plain
                        // text, a warning toast appears instead of the chooser.
                        if (sendIntent.resolveActivity(packageManager) != null) {
                            startActivity(shareIntent)
                        } else {
                            GameToast.show(this@HomeActivity, type = GameToast.Type.WARNING, headline = "No app found to share.")
                        }
                        AnalyticsLogger.log("AppShareClick", "AppShareClick", "AppShareClick")
                    }
                })
            }
            binding.ivHowToPlay -> {
                ClickAnimator.playClickAnimation(binding.ivHowToPlay, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        startActivity(Intent(this@HomeActivity, HowToPlayActivity::class.java))
                        AnalyticsLogger.log("HowtoplayClick", "HowtoplayClick", "HowtoplayClick")
                    }
                })
            }
            binding.ivRateUs -> {
                ClickAnimator.playClickAnimation(binding.ivRateUs, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // Any open popup is cleared first so the rate popup is the only child; its
                        // callback clears it again.
                        hidePopup()
                        AppRatePopup.showRatePopup(
                            this@HomeActivity, binding.popupView,
                            "btnRate", object : Callback {
                                override fun call(vararg params: Any?) {
                                    hidePopup()
                                }
                            }
                        )
                        AnalyticsLogger.log("AppRateClick", "AppRateClick", "AppRateClick")
                    }
                })
            }
            binding.ivSettings -> {
                ClickAnimator.playClickAnimation(binding.ivSettings, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // The same settings view as the theme button, opened with a different mode
                        // value and with the ad manager passed in.
                        SettingsView.show(this@HomeActivity, binding.popupView, object : SettingsView.CloseCallback {
                            override fun onClose() {
                                applyTheme()
                                hidePopup()
                            }
                        }, 3, adManager)
                    }
                })
            }
            binding.clMatchHistory -> {
                ClickAnimator.playClickAnimation(binding.clMatchHistory, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        AnalyticsLogger.logEvent("SavedGamesClicked", "SavedGamesClicked", "SavedGamesClicked", "SavedGamesClicked")
                        startActivity(Intent(this@HomeActivity, SavedGamesActivity::class.java))
                    }
                })
            }
            // Weekly and monthly league buttons share the leaderboard network type and differ only
            // in the LeagueType they open.
            binding.clWeeklyLeague -> {
                ClickAnimator.playClickAnimation(binding.clWeeklyLeague, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // Check for Network connectivity
                        if (!NetworkManager.isConnected()) {
                            showNoNetworkActionPopupView(
                                NoNetworkPopupView.NetworkRequiredActionType.LEADERBOARD_CLICK
                            )
                            return
                        }
                        invitationEnabled = false
                        startActivity(LeaderboardClient.getLeagueIntent(this@HomeActivity, LeagueType.WEEKLY))
                        AnalyticsLogger.log("WeeklyLeagueClick", "WeeklyLeagueClick", "WeeklyLeagueClick")
                        AnalyticsLogger.logEvent("WeeklyLeagueClick", "WeeklyLeagueClick", "WeeklyLeagueClick", "WeeklyLeagueClick")
                    }
                })
            }
            binding.clMonthlyLeague -> {
                ClickAnimator.playClickAnimation(binding.clMonthlyLeague, this, object : Callback {
                    override fun call(vararg params: Any?) {
                        clickHandled = false
                        // Check for Network connectivity
                        if (!NetworkManager.isConnected()) {
                            showNoNetworkActionPopupView(
                                NoNetworkPopupView.NetworkRequiredActionType.LEADERBOARD_CLICK
                            )
                            return
                        }
                        invitationEnabled = false
                        startActivity(LeaderboardClient.getLeagueIntent(this@HomeActivity, LeagueType.MONTHLY))
                        AnalyticsLogger.log("MonthlyLeagueClick", "MonthlyLeagueClick", "MonthlyLeagueClick")
                        AnalyticsLogger.logEvent("MonthlyLeagueClick", "MonthlyLeagueClick", "MonthlyLeagueClick", "MonthlyLeagueClick")
                    }
                })
            }
        }
    }

    /**
     * Builds the screen once. The order matters: the binding must exist before anything touches
     * views, tabs are built after the first theme pass, and the deeplink is checked last so the
     * permission prompt can be skipped when a deeplink opens another screen.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()

        // Alarm scheduling is renewed on each creation of the home screen.
        SelriVioSDK.getInstance().rescheduleAlarms()
        // The callback is keyed by class name, so a new instance registers under the same key.
        StoreFacade.registerDataRefreshCallback(HomeActivity::class.java.simpleName, this)
        val isIndiaNetwork = StoreLauncher.isIndiaNetwork
        // The promo spot shows when the checked package is not installed and either the network
        // flag is false or (open count − 1) is not a multiple of 5. With the flag true: count 6
        // gives 5 % 5 = 0, so it is hidden, while count 7 gives 1 and it shows. A missing count
        // reads as 0, and −1 % 5 is −1 in Kotlin, so the promo shows.
        val showLudoCTA = (!StoreLauncher.isAppInstalled(this, "com.selrivio.ludo")
                && ((PrefsStore.getInt(this, "PREF_APP_OPEN_COUNT", 0) - 1) % 5 != 0 || !isIndiaNetwork))
        if (showLudoCTA) {
            binding.ivPrimaSpot.setImageDrawable(resources.getDrawable(Drawables.ludo_prima_spot))
            binding.clPrimaSpot.visibility = View.VISIBLE
            binding.ivLocalPromo.visibility = View.GONE
            binding.clPrimaSpot.setOnClickListener {
                clickHandled = false
                StoreLauncher.openPlayStoreWithCampaign(
                    this, "com.selrivio.ludo",
                    "bead16", "prima_spot", "homepage"
                )
                AnalyticsLogger.logEvent(
                    "DownloadLudoHomePrimaSpotClicked", "DownloadLudoHomePrimaSpotClicked",
                    "DownloadLudoHomePrimaSpotClicked", "DownloadLudoHomePrimaSpotClicked"
                )
            }
        } else if (isIndiaNetwork) {
            // Reached only when the network flag is true and the promo was skipped, that is on
            // open counts 1, 6, 11 and so on while the package is absent. The local image then
            // replaces the promo spot.
            binding.ivLocalPromo.setImageDrawable(resources.getDrawable(Drawables.local_promo))
            binding.clPrimaSpot.setOnClickListener { }
            binding.ivLocalPromo.visibility = View.VISIBLE
            binding.clPrimaSpot.visibility = View.GONE
        } else {
            binding.clPrimaSpot.visibility = View.GONE
            binding.ivLocalPromo.visibility = View.GONE
        }
        // Load banner ad if required
        loadAds(binding.bannerAdContainer)

        applyTheme()
        setupTabs()

        // Analytics
        AnalyticsLogger.setScreenName("MainScreen")
        // The flag is stored after the first log, so FirstAppOpen is sent once per install data.
        if (!AnalyticsLogger.getBooleanValue(this, "FIRSTTIME_APP_OPEN")) {
            AnalyticsLogger.logEvent("FirstAppOpen", "FirstAppOpen", "FirstAppOpen", "FirstAppOpen")
            AnalyticsLogger.putBoolean(this, "FIRSTTIME_APP_OPEN", true)
        }
        // The store is told the connection state once at creation, and the analytics event matches
        // the branch taken.
        if (NetworkManager.isConnected()) {
            AnalyticsLogger.logEvent("NetworkAvailable", "NetworkAvailable", "NetworkAvailable", "NetworkAvailable")
            StoreFacade.onNetworkAvailable(this)
        } else {
            AnalyticsLogger.logEvent("NetworkNotAvailable", "NetworkNotAvailable", "NetworkNotAvailable", "NetworkNotAvailable")
            StoreFacade.onNetworkUnavailable(this)
        }

        binding.userView.setOnClickListener(this)
        binding.clIAMView.setOnClickListener(this)
        binding.clLeaderboard.setOnClickListener(this)
        binding.clInvitation.setOnClickListener(this)
        binding.clTheme.setOnClickListener(this)
        binding.clBadges.setOnClickListener(this)
        binding.tvBadges.setOnClickListener(this)
        binding.clRemoveAds.setOnClickListener(this)
        binding.ivShopIcon.setOnClickListener(this)
        binding.ivShare.setOnClickListener(this)
        binding.ivHowToPlay.setOnClickListener(this)
        binding.ivRateUs.setOnClickListener(this)
        binding.ivSettings.setOnClickListener(this)
        // No onClick branch handles popupView. Giving it a listener makes it clickable, so taps on
        // the open popup's backdrop stop there and do not reach the buttons underneath.
        binding.popupView.setOnClickListener(this)
        binding.clMatchHistory.setOnClickListener(this)
        binding.cvWatchAd.setOnClickListener(this)
        binding.clWeeklyLeague.setOnClickListener(this)
        binding.clMonthlyLeague.setOnClickListener(this)

        // First launch with no saved theme: THEME_1 is saved and logged. applyTheme has already
        // run above using Theme.currentTheme.
        if (Theme.selectedTheme == null) {
            val selectedTheme = Theme.THEME_1
            Theme.saveTheme(selectedTheme)
            AnalyticsLogger.logEvent("ThemeSelected", selectedTheme.label, "old", selectedTheme.label + " old")
        }
        binding.scrollTabs.addMarqueeFadeEdges()
        IAMUIUtils.applyGoldTextEffect(binding.tvWeeklyLeague)
        IAMUIUtils.applyGoldTextEffect(binding.tvMonthlyLeague)

        // A handled deeplink opens its own screen or popup, so the permission prompt is skipped on
        // that launch. Otherwise the request is posted so it runs after onCreate returns.
        if (!handleDeeplink(intent)) {
            // Request notification permission if required
            binding.root.post { requestNotificationPermission() }
        }
    }

    /**
     * Returns true when the intent carried a deeplink this screen acted on, including the case
     * where only the no-network popup was shown. It returns false for a null intent or any other
     * extras.
     */
    private fun handleDeeplink(intent: Intent?): Boolean {
        if (intent == null) return false
        when {
            // A deeplink value of 1 opens the invitation inbox; the default of 1 only applies when
            // the extra is missing, and hasExtra rules that out.
            intent.hasExtra("deeplink") && intent.getIntExtra("deeplink", 1) == 1 -> {
                if (!NetworkManager.isConnected()) {
                    showNoNetworkActionPopupView(
                        NoNetworkPopupView.NetworkRequiredActionType.INVITATION_DEEPLINK
                    )

                    return true
                }
                invitationEnabled = false
                val invitationIntent = SelriVioSDK.getInstance().multiplayerClient(this@HomeActivity).invitationInboxIntent
                startActivity(invitationIntent)
                AnalyticsLogger.log("CheckInvitationDeeplink", "CheckInvitationDeeplink", "CheckInvitationDeeplink")
                return true
            }
            // A value of 2 joins a room only when an rid extra is present as well. A value of 2
            // without rid, or any other value, falls through to false.
            intent.hasExtra("deeplink") && intent.getIntExtra("deeplink", 2) == 2 && intent.hasExtra("rid") -> {
                if (!NetworkManager.isConnected()) {
                    showNoNetworkActionPopupView(
                        NoNetworkPopupView.NetworkRequiredActionType.JOIN_ROOM_DEEPLINK
                    )
                    return true
                }
                invitationEnabled = false
                // Set before leaving the screen so the app-open ad does not interrupt the join
                // flow.
                setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.JOIN_ROOM_DEEPLINK)
                val joinRoomIntent = SelriVioSDK.getInstance().multiplayerClient(this@HomeActivity)
                    // 9013 lands in JoinRoomScreen's request code (the parameter named gameVariant
                    // is passed there): with the variant in its place a shared-room link was joined
                    // as an invitation room and failed.
                    .getJoinRoomIntent(SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID, intent.getStringExtra("rid"))
                // The join result comes back under the same request code, which the base class can
                // handle.
                startActivityForResult(joinRoomIntent, SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID)
                AnalyticsLogger.logEvent(
                    "CheckInvitationDeeplink", "CheckInvitationDeeplink",
                    "CheckInvitationDeeplink", "CheckInvitationDeeplink"
                )
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS on API 33 and later when it is not granted yet. It returns true
     * only when the system prompt was launched.
     */
    @Suppress("DEPRECATION")
    private fun requestNotificationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || SDKFirebasePushMessaging.isNotificationPermissionGranted()) {
            return false
        }
        try {
            AnalyticsLogger.logEvent(
                "NotificationPermission", "NotificationPermission_Requesting",
                "NotificationPermission_Requesting", "NotificationPermission_Requesting"
            )
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            // Marked after the launch so the app-open ad does not cover the permission dialog or
            // follow it when the dialog closes.
            setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.NOTIFICATION_PERMISSION)
            return true
        } catch (e: Exception) {
            // A failed launch is logged, and the method reports that no prompt was shown.
            ErrorLogger.logError(HomeActivity::class.java.simpleName, e)
        }
        return false
    }

    /**
     * Fills the header from the signed-in user, or shows the default image and login label when
     * there is none. onResume calls it on every resume, so the header keeps up with sign-ins and
     * sign-outs made on other screens.
     */
    override fun onSignInSucceeded() {
        val user: User? = SelriVioSDK.getInstance().getUser()
        if (user != null) {
            binding.tvUserName.text = user.playerName
            // The score line is shown only when a lifetime leaderboard entry is returned;
            // otherwise it is hidden.
            val lifetimeLeaderboard: LifetimeLeaderboard? = LeaderboardClient.lifetimeLeaderboard(true)
            if (lifetimeLeaderboard != null) {
                binding.tvScore.text = resources.getString(Strings.label_id) + " " + lifetimeLeaderboard.score
                binding.tvScore.visibility = View.VISIBLE
            } else {
                binding.tvScore.visibility = View.GONE
            }
            SDKUiUtils.loadUserImage(binding.ivUserImage, this, user)
        } else {
            binding.ivUserImage.setImageDrawable(resources.getDrawable(R.drawable.user))
            binding.tvUserName.text = resources.getString(Strings.login_label)
            binding.tvScore.visibility = View.GONE
        }
    }

    /**
     * Resume sequence: redraw the theme if needed, decide whether this counts as a first resume,
     * refresh the header, start the league timers through a server time update, show home popups
     * unless a screen opened from here just returned, reload the store data and store the resume
     * time. Any exception inside is logged so the screen still finishes resuming.
     */
    public override fun onResume() {
        super.onResume()
        try {
            if (currentTheme != Theme.currentTheme) {
                applyTheme()
            }
            val currentTime = DateUtils2.currentTimeMillis()
            if (!firstResume) {
                // 60 × 60 × 1000 × 2 is two hours in ms. A stored resume time three hours old
                // counts as a first resume again; thirty minutes old does not.
                firstResume = (PrefsStore.getLong(this, "app_home_resume_time") < currentTime - (60 * 60 * 1000 * 2))
                // Ads are refreshed on later resumes only; the first resume uses the ads loaded in
                // onCreate.
                refreshAds()
            }
            onSignInSucceeded()

            // Both outcomes restart the league timers that onPause cancelled; a failed update uses
            // whatever time the SDK already has.
            val serverTimeListener = object : ServerTimeCallback {
                override fun onSuccess(timeInMillis: Long) {
                    updateLeagueTimers()
                }

                override fun onFailed() {
                    updateLeagueTimers()
                }
            }
            SelriVioSDK.getInstance().updateServerTimeIfRequired(firstResume, serverTimeListener)
            // invitationEnabled is false when the user is coming back from a screen opened here,
            // so popups wait for the next fresh resume.
            if (invitationEnabled) {
                showHomePopups(firstResume)
            }
            // Set back to true for the next resume; any action that opens another screen clears it
            // again.
            invitationEnabled = true
            // The forced refresh follows the same two-hour rule as firstResume, and the forced
            // flag is set before the load call.
            StoreFacade.setForceRefresh(firstResume)
            StoreFacade.loadIAMData(this)
            // Cleared and the resume time stored only after everything above succeeded.
            firstResume = false
            PrefsStore.putLong(this, "app_home_resume_time", currentTime)
        } catch (e: Exception) {
            ErrorLogger.logError(StoreLauncher::class.java.simpleName, e)
        }
        // Called outside the try so the gems label and remove-ads state update even when the
        // resume steps threw.
        onDataRefreshed()
    }

    /**
     * Shows at most one home popup per call, and nothing when a popup is already open.
     * showInterstitial is firstResume from onResume, so the in-app update check runs only after a
     * long absence.
     */
    private fun showHomePopups(showInterstitial: Boolean) {
        if (binding.popupView.visibility == View.VISIBLE) return
        hidePopup(false)
        var isInAppReviewShown = false
        // The || chain stops at the first popup that reports it was shown: what's new, badge
        // reveal, in-app review, scheduled remove ads, then the inventory pitch, which is tried
        // only with a rewarded ad loaded.
        val isPopupVisible = (StoreFacade.showWhatsNew(this, binding.popupView, { hidePopup() }, this, "HomePopup")
                || StoreFacade.showBadgeRevealPopup(this, binding.popupView, { hidePopup() })
                || SelriVioSDK.getInstance().inAppReviewClient().show(this, "Home").also { isInAppReviewShown = it }
                || StoreFacade.showRemoveAdsPopupOnSchedule(this, binding.popupView, this, "HomePopup")
                || (adManager.isRewardLoaded() && StoreFacade.showInventoryMarketingPopup(this, binding.popupView, this, "HomeRewardPitch")))
        // When nothing was shown, the in-app update prompt is tried on first resumes only.
        if (!isPopupVisible) {
            if (showInterstitial) {
                AppRatePopup.maybeShowInAppUpdate(this@HomeActivity)
            }
        } else if (!isInAppReviewShown) {
            // The in-app review is shown outside the container, so the container is made visible
            // only for the other popups.
            binding.popupView.visibility = View.VISIBLE
        }
    }

    /**
     * The banner is destroyed before the base class tears down.
     */
    override fun onDestroy() {
        adManager.destroyBanner(true)
        super.onDestroy()
    }

    /**
     * An already running home screen gets later deeplinks here; the new intent is handled
     * directly, and its return value is not used.
     */
    @Suppress("DEPRECATION")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeeplink(intent)
    }

    /**
     * Timers are stopped when the screen leaves the foreground; onResume restarts the league
     * timers.
     */
    override fun onPause() {
        popupTimer?.cancel()
        weeklyLeagueTimer?.cancel()
        monthlyLeagueTimer?.cancel()
        super.onPause()
    }

    /**
     * Fills the eight fixed tab slots in the order given by remote config and hides the unused
     * ones. Only the filled tabs go to sizeTabViews.
     */
    @Suppress("DEPRECATION")
    private fun setupTabs() {
        // Tabs beyond MAX_VISIBLE_TABS in this list have no slot and are never shown.
        val tabs = RemoteConfigHelper.getHomeTabsOrder(this)
        val tabViews = ArrayList<TabView>()
        for (i in 0 until MAX_VISIBLE_TABS) {
            // Index 7 falls to the else branch, the eighth slot.
            val tvTab = when (i) {
                0 -> binding.tvTab1
                1 -> binding.tvTab2
                2 -> binding.tvTab3
                3 -> binding.tvTab4
                4 -> binding.tvTab5
                5 -> binding.tvTab6
                6 -> binding.tvTab7
                else -> binding.tvTab8
            }
            val ivTab = when (i) {
                0 -> binding.ivTab1
                1 -> binding.ivTab2
                2 -> binding.ivTab3
                3 -> binding.ivTab4
                4 -> binding.ivTab5
                5 -> binding.ivTab6
                6 -> binding.ivTab7
                else -> binding.ivTab8
            }
            val clTab = when (i) {
                0 -> binding.clTab1
                1 -> binding.clTab2
                2 -> binding.clTab3
                3 -> binding.clTab4
                4 -> binding.clTab5
                5 -> binding.clTab6
                6 -> binding.clTab7
                else -> binding.clTab8
            }

            if (i < tabs.size) {
                val tab = tabs[i]
                clTab.visibility = View.VISIBLE
                tvTab.text = tab.title(this)
                ivTab.setImageDrawable(resources.getDrawable(tab.icon()))
                // Each listener captures its own tab and container, so clicks do not depend on
                // slot order.
                clTab.setOnClickListener { onTabClicked(tab, clTab) }
                tabViews.add(TabView(clTab, tvTab, ivTab))
            } else {
                clTab.visibility = View.GONE
            }
        }
        sizeTabViews(tabViews)
    }

    /**
     * Routes a tab click to its flow after the click animation. Single and multiplayer check for a
     * paused game first, and online and play with friends need the network.
     */
    private fun onTabClicked(tab: HomeTab, v: View) = when (tab) {
        HomeTab.SINGLE_PLAYER -> {
            ClickAnimator.playClickAnimation(v, this, object : Callback {
                override fun call(vararg params: Any?) {
                    clickHandled = false
                    AnalyticsLogger.log("SinglePlayerClick", "SinglePlayerClick", "SinglePlayerClick")
                    AnalyticsLogger.logEvent("SinglePlayerClick", "SinglePlayerClick", "SinglePlayerClick", "SinglePlayerClick")
                    if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_SINGLEPLAYER_CLICKED")) {
                        AnalyticsLogger.logEvent("FirstSinglePlayerClick", "FirstSinglePlayerClick", "FirstSinglePlayerClick", "FirstSinglePlayerClick")
                        AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_SINGLEPLAYER_CLICKED", true)
                    }
                    // A paused single-player game (mode 1) opens the resume popup instead of
                    // difficulty selection.
                    if (GameVariant.selectedGameVariant().isPausedGame(1)) {
                        showResumePopup(1)
                    } else {
                        val intent = Intent(this@HomeActivity, DifficultySelectionActivity::class.java)
                        intent.putExtra("extra_game_mode", 1)
                        startActivity(intent)
                    }
                }
            })
        }
        HomeTab.MULTI_PLAYER -> {
            ClickAnimator.playClickAnimation(v, this, object : Callback {
                override fun call(vararg params: Any?) {
                    clickHandled = false
                    AnalyticsLogger.log("MultiPlayerClick", "MultiPlayerClick", "MultiPlayerClick")
                    AnalyticsLogger.logEvent("MultiPlayerClick", "MultiPlayerClick", "MultiPlayerClick", "MultiPlayerClick")
                    if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_MULTIPLAYER_CLICKED")) {
                        AnalyticsLogger.logEvent("FirstMultiPlayerClick", "FirstMultiPlayerClick", "FirstMultiPlayerClick", "FirstMultiPlayerClick")
                        AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_MULTIPLAYER_CLICKED", true)
                    }
                    if (GameVariant.selectedGameVariant().isPausedGame(2)) {
                        showResumePopup(2)
                    } else {
                        // With more than one multiplayer variant the user picks through difficulty
                        // selection; with one, that variant is selected and play opens directly.
                        val mpGameVariants = GameVariant.gameVariants(2)
                        if (mpGameVariants.size > 1) {
                            val intent = Intent(this@HomeActivity, DifficultySelectionActivity::class.java)
                            intent.putExtra("extra_game_mode", 2)
                            startActivity(intent)
                        } else {
                            GameVariant.setSelectedGameVariant(mpGameVariants[0])
                            val intent = Intent(this@HomeActivity, MultiPlayerGamePlayActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
            })
        }
        HomeTab.ONLINE -> {
            ClickAnimator.playClickAnimation(v, this, object : Callback {
                override fun call(vararg params: Any?) {
                    clickHandled = false
                    if (!NetworkManager.isConnected()) {
                        showNoNetworkActionPopupView(
                            NoNetworkPopupView.NetworkRequiredActionType.ONLINE_QUICK_GAME_CLICK
                        )
                    } else {
                        // Cleared even when sign-in is started instead of the match, so the popups
                        // stay away when the user returns.
                        invitationEnabled = false
                        // The quick match opens only when ensureSignedIn returns false; otherwise
                        // the request code is passed to it instead. Analytics are logged in both
                        // cases.
                        if (!BaseActivity.ensureSignedIn(this@HomeActivity, SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT)) {
                            val intent = SelriVioSDK.getInstance().multiplayerClient(this@HomeActivity)
                                .getOnlineQuickMatchIntent(GameVariant.selectedGameVariant().id())
                            startActivity(intent)
                        }
                        AnalyticsLogger.log("QuickGameClick", "QuickGameClick", "QuickGameClick")
                        AnalyticsLogger.logEvent("QuickGameClick", "QuickGameClick", "QuickGameClick", "QuickGameClick")
                        if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED")) {
                            AnalyticsLogger.logEvent("FirstOnlineGameAction", "FirstOnlineGameAction", "FirstOnlineAction_Quick", "Quick")
                            AnalyticsLogger.log("FirstOnlineAction_Quick", "FirstOnlineAction_Quick", "FirstOnlineAction_Quick")
                            AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED", true)
                        }
                    }
                }
            })
        }
        HomeTab.PLAY_WITH_FRIENDS -> {
            ClickAnimator.playClickAnimation(v, this, object : Callback {
                override fun call(vararg params: Any?) {
                    clickHandled = false
                    // Check for Network connectivity
                    if (!NetworkManager.isConnected()) {
                        showNoNetworkActionPopupView(
                            NoNetworkPopupView.NetworkRequiredActionType.PLAY_WITH_FRIENDS_CLICK
                        )
                    } else {
                        // Play with friends opens the SDK social screen; offline it shows its own
                        // no-network popup type.
                        invitationEnabled = false
                        startActivity(SelriVioSDK.getInstance().multiplayerClient(this@HomeActivity).socialScreenIntent)
                        AnalyticsLogger.log("PlayWithFriendsClick", "PlayWithFriendsClick", "PlayWithFriendsClick")
                        AnalyticsLogger.logEvent("PlayWithFriendsClick", "PlayWithFriendsClick", "PlayWithFriendsClick", "PlayWithFriendsClick")
                        if (!AnalyticsLogger.getBooleanValue(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED")) {
                            AnalyticsLogger.logEvent("FirstOnlineGameAction", "FirstOnlineGameAction", "FirstOnlineGameAction_Friends", "Friends")
                            AnalyticsLogger.log("FirstOnlineGameAction_Friends", "FirstOnlineGameAction_Friends", "FirstOnlineGameAction_Friends")
                            AnalyticsLogger.putBoolean(this@HomeActivity, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED", true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Paints the theme-dependent backgrounds, icons and colours of the home views from
     * Theme.currentTheme. It is called at creation, on resume when the theme changed, and whenever
     * a popup that may change the theme closes.
     */
    fun applyTheme() {
        val theme = Theme.currentTheme
        // Stored first so onResume's comparison sees this theme as drawn.
        currentTheme = theme
        with(binding) {
            clRoot.background = theme.getDefaultDrawable(this@HomeActivity)
            bottomBar.setBackgroundColor(resources.getColor(theme.shareIcon))
            tvLeaderboard.background = resources.getDrawable(theme.searchIconRes)
            tvInvitation.background = resources.getDrawable(theme.searchIconRes)
            tvTheme.background = resources.getDrawable(theme.searchIconRes)
            tvRemoveAds.background = resources.getDrawable(theme.searchIconRes)
            // All eight tab slots are painted, hidden or not, so a slot that becomes visible later
            // already matches.
            tvTab1.background = resources.getDrawable(theme.dotIcon)
            tvTab2.background = resources.getDrawable(theme.dotIcon)
            tvTab3.background = resources.getDrawable(theme.dotIcon)
            tvTab4.background = resources.getDrawable(theme.dotIcon)
            tvTab5.background = resources.getDrawable(theme.dotIcon)
            tvTab6.background = resources.getDrawable(theme.dotIcon)
            tvTab7.background = resources.getDrawable(theme.dotIcon)
            tvTab8.background = resources.getDrawable(theme.dotIcon)

            bgTab1.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab2.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab3.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab4.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab5.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab6.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab7.setImageDrawable(resources.getDrawable(theme.popupBG))
            bgTab8.setImageDrawable(resources.getDrawable(theme.popupBG))

            frameTab1.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab2.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab3.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab4.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab5.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab6.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab7.background = resources.getDrawable(theme.avatarBorderColor)
            frameTab8.background = resources.getDrawable(theme.avatarBorderColor)
            // The popup container's backdrop colour also follows the theme.
            popupView.setBackgroundColor(resources.getColor(theme.avatarBg))

            clMatchHistory.background = resources.getDrawable(theme.timerColor)
            ivMatchHistoryBg.background = resources.getDrawable(theme.statusColor)
            clBadges.background = resources.getDrawable(theme.timerColor)
            ivBadgesBg.background = resources.getDrawable(theme.statusColor)
            ivShopIcon.setImageDrawable(resources.getDrawable(theme.dividerColor))
        }
    }

    /**
     * Opens sign-in when there is no user and the device is online, or the profile when a user
     * exists. invitationEnabled is cleared first, even when only the no-network popup follows.
     */
    private fun openProfileOrSignIn() {
        invitationEnabled = false
        if (SelriVioSDK.getInstance().getUser() == null) {
            // Check for Network connectivity
            if (!NetworkManager.isConnected()) {
                showNoNetworkActionPopupView(
                    NoNetworkPopupView.NetworkRequiredActionType.SINGIN_CLICK
                )
                return
            }
            // Started for a result under the sign-in request code so the base class can react when
            // sign-in finishes.
            startActivityForResult(
                UserClient.getSignInIntent(this),
                SDKConstants.REQUEST_CODE_SIGN_IN
            )
        } else {
            startActivity(UserClient.getProfileIntent(this))
            AnalyticsLogger.log("OnlineProfileClick", "OnlineProfileClick", "OnlineProfileClick")
            // Uses the same first-online-action flag as the other online buttons; only the first
            // of them logs.
            if (!AnalyticsLogger.getBooleanValue(this, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED")) {
                AnalyticsLogger.logEvent("FirstOnlineGameAction", "FirstOnlineGameAction", "FirstOnlineGameAction_Edit", "Edit")
                AnalyticsLogger.log("FirstOnlineGameAction_Edit", "FirstOnlineGameAction_Edit", "FirstOnlineGameAction_Edit")
                AnalyticsLogger.putBoolean(this, "FIRSTTIME_ONLINEPLAYER_QUICK_CLICKED", true)
            }
        }
    }

    /**
     * The three views of one filled tab slot, collected in setupTabs. sizeTabViews changes only
     * the width of tvTab.
     */
    data class TabView(
        val clTab: ConstraintLayout,
        val tvTab: TextView,
        val ivTab: ImageView
    )

    companion object {
        /**
         * Matches the eight tab slots in the layout; setupTabs maps indexes 0 to 7 onto them.
         */
        private const val MAX_VISIBLE_TABS = 8
    }
}
