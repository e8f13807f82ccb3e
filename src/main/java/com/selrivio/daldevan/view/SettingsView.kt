/*
 * A settings panel inside a host ViewGroup that switches between two themes, toggles sound and
 * vibration stored through GameStats, lists boards to select or buy, opens external pages and
 * offers consent revocation. The companion show inflates the layout, makes it the parent's only
 * child and calls setupAndShow, which must run first because it sets the lateinit binding and
 * callback. A theme switch saves the theme, re-reads it, may swap the board to match, and repaints
 * through applyTheme. Purchases open a popup in popupView; while it is visible, back presses go to
 * it, and closing it refreshes the shared adapter.
 */
package com.selrivio.daldevan.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapters.InAppMarketAdapter
import app.ads2.AdManager
import app.feedback.ErrorLogger
import app.feedback.FeedbackPlayer
import app.gamestats.GameStats
import app.iap.StoreFacade
import app.ui.ClickAnimator
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.SoundType
import com.selrivio.daldevan.model.product.BoardTheme
import com.selrivio.daldevan.model.setting.SettingStatus
import com.selrivio.daldevan.model.setting.SettingType
import com.selrivio.daldevan.view.activity.BaseActivity
import analytics.AnalyticsLogger
import config.ConfigFetcher
import databinding.SettingsViewBinding
import config.ConfigResult

/**
 * Extends IAMBackHandleView so a host can route back presses to onBackPressed; the layout's root
 * element must be this class for the cast in show to work.
 */
class SettingsView(context: Context, attrs: AttributeSet?) :
    IAMBackHandleView(context, attrs) {

    /**
     * Supplied by the caller of show and invoked on back press, by the close and Got it callbacks,
     * and before consent revocation, so the host decides how the panel goes away.
     */
    interface CloseCallback {
        fun onClose()
    }

    /**
     * Both are set only in setupAndShow; reading either earlier throws
     * UninitializedPropertyAccessException. callback is internal so the Callback classes beside
     * this one can close the panel.
     */
    private lateinit var binding: SettingsViewBinding
    internal lateinit var callback: CloseCallback

    /**
     * Mode 3 shows the privacy link, consent revoke and more settings; any other value hides them
     * and shows the Got it button and theme hint. Replaced in setupAndShow.
     */
    private var mode: Int = 3
    /**
     * Read once at construction and re-read after every switch; applyTheme, the toggle handlers
     * and syncBoardWithTheme all decide or colour from this field.
     */
    private var theme: Theme = Theme.getCurrentTheme()

    /**
     * Created on the first setupBoardAdapter call and then reused, receiving fresh products
     * through updateProducts instead of being rebuilt.
     */
    private var adapter: InAppMarketAdapter? = null

    // Board position the list was last scrolled to, -1 before the first scroll
    private var scrolledPosition = -1

    /**
     * Needs binding, so it runs only after setupAndShow binds it. The social icons and the back
     * and Got it buttons go through ClickAnimator with a Callback; theme, toggle and privacy taps
     * act at once.
     */
    private fun bindClickListeners() {
        binding.ivTheme1.setOnClickListener { switchToThemeOne() }
        binding.ivTheme2.setOnClickListener { switchToThemeTwo() }

        binding.ivSettingsBack.setOnClickListener { onBackButtonClick() }
        binding.btnGotIt.setOnClickListener { onGotItClick() }

        binding.soundButton.setOnClickListener { onSoundClick() }
        binding.vibrationButton.setOnClickListener { onVibrationClick() }

        binding.tvPrivacyPolicy.setOnClickListener { openPrivacyPolicy() }

        binding.ivYoutube.setOnClickListener { openYoutube() }
        binding.ivInstagram.setOnClickListener { openInstagram() }
        binding.ivFacebook.setOnClickListener { openFacebook() }
    }

    /**
     * Acts only when THEME_2 is active, so tapping the current theme does nothing. The field is
     * re-read before syncBoardWithTheme because that method decides from it. Example: switching to
     * THEME_1 with WOODEN selected leaves the board CLASSIC.
     */
    private fun switchToThemeOne() {
        if (theme == Theme.THEME_2) {
            val newTheme = Theme.THEME_1
            Theme.saveTheme(newTheme)
            AnalyticsLogger.logEvent(
                "ThemeSelectedNew",
                newTheme.label,
                "Manual",
                newTheme.label + " Manual"
            )

            theme = Theme.getCurrentTheme()

            syncBoardWithTheme()
            applyTheme(theme)
        }
    }

    /**
     * Mirror of switchToThemeOne: acts only from THEME_1, and with CLASSIC selected the board
     * becomes WOODEN before the repaint.
     */
    private fun switchToThemeTwo() {
        if (theme == Theme.THEME_1) {
            val newTheme = Theme.THEME_2
            Theme.saveTheme(newTheme)
            AnalyticsLogger.logEvent(
                "ThemeSelectedNew",
                newTheme.label,
                "Manual",
                newTheme.label + " Manual"
            )

            theme = Theme.getCurrentTheme()

            syncBoardWithTheme()
            applyTheme(theme)
        }
    }

    private fun onBackButtonClick() {
        ClickAnimator.playClickAnimation(
            binding.ivSettingsBack,
            context,
            ThemeCloseCallback(this)
        )
    }

    private fun onGotItClick() {
        ClickAnimator.playClickAnimation(
            binding.btnGotIt,
            context,
            GotItCallback(this)
        )
    }

    /**
     * Flips the stored status: ON turns OFF, any other status turns ON. The tick plays only when
     * turning sound on, and the icon and event label follow the new state.
     */
    private fun onSoundClick() {
        if (GameStats.getSettingStatus(context, SettingType.SOUND) == SettingStatus.ON) {
            GameStats.setSettingStatus(context, SettingType.SOUND, SettingStatus.OFF)
            binding.ivSound.setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
            AnalyticsLogger.logEvent(
                "SoundClick",
                "SoundClick",
                "SoundClick",
                "OFF"
            )
        } else {
            GameStats.setSettingStatus(context, SettingType.SOUND, SettingStatus.ON)
            FeedbackPlayer.playSoundInBackground(context, SoundType.TICK)
            binding.ivSound.setImageDrawable(resources.getDrawable(theme.selectedTextColor))
            AnalyticsLogger.logEvent(
                "SoundClick",
                "SoundClick",
                "SoundClick",
                "ON"
            )
        }
    }

    /**
     * Tests for OFF rather than ON, so OFF turns ON and any other status turns OFF; the device
     * vibrates only when enabling.
     */
    private fun onVibrationClick() {
        if (GameStats.getSettingStatus(context, SettingType.VIBRATION) == SettingStatus.OFF) {
            AnalyticsLogger.logEvent(
                "VibrationClick",
                "VibrationClick",
                "VibrationClick",
                "ON"
            )
            GameStats.setSettingStatus(context, SettingType.VIBRATION, SettingStatus.ON)
            binding.ivVibration.setImageDrawable(resources.getDrawable(theme.selectedTextColor))
            FeedbackPlayer.vibrate(context)
        } else {
            AnalyticsLogger.logEvent(
                "VibrationClick",
                "VibrationClick",
                "VibrationClick",
                "OFF"
            )
            GameStats.setSettingStatus(context, SettingType.VIBRATION, SettingStatus.OFF)
            binding.ivVibration.setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }
    }

    /**
     * Unlike the social icons this opens at once, without ClickAnimator. The event is logged only
     * if startActivity returns; any exception, such as ActivityNotFoundException, is caught and
     * logged.
     */
    private fun openPrivacyPolicy() {
        try {
            val uriUrl = Uri.parse("http://www.examplestudio.example/policy.html")
            val launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)
            context.startActivity(launchBrowser)
            AnalyticsLogger.logEvent(
                "PrivacyPolicyClick",
                "PrivacyPolicyClick",
                "PrivacyPolicyClick",
                "PrivacyPolicyClick"
            )
        } catch (e: Exception) {
            ErrorLogger.logError(SettingsView::class.java.simpleName, e)
        }
    }

    private fun openYoutube() {
        ClickAnimator.playClickAnimation(
            binding.ivYoutube,
            context,
            YoutubeCallback(this)
        )
    }

    private fun openInstagram() {
        ClickAnimator.playClickAnimation(
            binding.ivInstagram,
            context,
            InstagramCallback(this)
        )
    }

    private fun openFacebook() {
        ClickAnimator.playClickAnimation(
            binding.ivFacebook,
            context,
            FacebookCallback(this)
        )
    }

    /**
     * Repaints every themed part from the given theme. The active theme's container gets
     * timerColor, the other gets gradientColor, and only the active theme's check mark is visible.
     */
    private fun applyTheme(theme: Theme) {
        if (theme == Theme.THEME_1) {
            binding.theme1Container.background = resources.getDrawable(theme.timerColor)
            binding.theme2Container.background = resources.getDrawable(theme.gradientColor)
            binding.ivTheme1Selected.setImageDrawable(resources.getDrawable(theme.focusColor))
            binding.ivTheme1Selected.visibility = View.VISIBLE
            binding.ivTheme2Selected.visibility = View.INVISIBLE
        } else {
            binding.theme2Container.background = resources.getDrawable(theme.timerColor)
            binding.theme1Container.background = resources.getDrawable(theme.gradientColor)
            binding.ivTheme2Selected.setImageDrawable(resources.getDrawable(theme.focusColor))
            binding.ivTheme1Selected.visibility = View.INVISIBLE
            binding.ivTheme2Selected.visibility = View.VISIBLE
        }

        // Toggle icons are redrawn from the stored statuses, so they keep their state in the new
        // theme's colours.
        if (GameStats.getSettingStatus(context, SettingType.VIBRATION) == SettingStatus.ON) {
            binding.ivVibration.setImageDrawable(resources.getDrawable(theme.selectedTextColor))
        } else {
            binding.ivVibration.setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }

        if (GameStats.getSettingStatus(context, SettingType.SOUND) == SettingStatus.ON) {
            binding.ivSound.setImageDrawable(resources.getDrawable(theme.selectedTextColor))
        } else {
            binding.ivSound.setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }

        binding.settingsContainer.background = theme.getDefaultDrawable(context)
        binding.ivSettingsBack.setImageDrawable(resources.getDrawable(this.theme.emptyStateIcon))

        binding.tvSound.setTextColor(resources.getColor(theme.primaryTextColor))
        binding.tvVibration.setTextColor(resources.getColor(theme.primaryTextColor))
        binding.tvPrivacyPolicy.setTextColor(resources.getColor(theme.primaryTextColor))
        binding.tvConsentRevoke.setTextColor(resources.getColor(theme.primaryTextColor))
        binding.btnGotIt.background = resources.getDrawable(theme.frameIcon)

        binding.themeHeader.background = resources.getDrawable(theme.starIcon)
        binding.tvThemeHeader.setTextColor(resources.getColor(theme.rippleColor))
        // Each preview always shows its own theme's placeholderIcon, whichever theme is active.
        binding.ivTheme1.setImageDrawable(resources.getDrawable(Theme.THEME_1.placeholderIcon))
        binding.ivTheme2.setImageDrawable(resources.getDrawable(Theme.THEME_2.placeholderIcon))

        binding.boardHeader.background = resources.getDrawable(theme.starIcon)
        binding.tvBoardHeader.setTextColor(resources.getColor(theme.rippleColor))

        binding.settingsHeader.background = resources.getDrawable(theme.starIcon)
        binding.tvSettingsHeader.setTextColor(resources.getColor(theme.rippleColor))

        binding.tvFollowUs.setTextColor(resources.getColor(theme.rippleColor))
    }

    /**
     * Closes the panel first, then requests a consent update with the given activity; the result
     * arrives in onConsentInfoUpdated.
     */
    private fun onConsentRevokeClick(
        closeCallback: CloseCallback,
        activity: Activity
    ) {
        closeCallback.onClose()
        AnalyticsLogger.logEvent(
            "AdmobConsentRevokeCTAClick",
            "AdmobConsentRevokeCTAClick",
            "AdmobConsentRevokeCTAClick",
            "AdmobConsentRevokeCTAClick"
        )
        ConfigFetcher.getConfigResult(context)
            .requestConsentInfoUpdate(activity, this::onConsentInfoUpdated)
    }

    /**
     * Hides the revoke link once a fresh getConfigResult query says privacy options are no longer
     * required; any exception is logged instead of thrown.
     */
    private fun onConsentInfoUpdated(consentResult: ConfigResult) {
        try {
            if (!ConfigFetcher.getConfigResult(context).isPrivacyOptionsRequired()) {
                binding.tvConsentRevoke.visibility = View.GONE
            }
        } catch (e: Exception) {
            ErrorLogger.logError(javaClass.simpleName, e)
        }
    }

    /**
     * If the purchase popup is visible and its first child is an IAMBackHandleView, the press goes
     * to that child and the panel stays. A visible but empty popup, or another kind of child,
     * falls through and closes the panel.
     */
    override fun onBackPressed() {
        val binding = binding
        var iamBackHandled = false

        if (binding.popupView.visibility == View.VISIBLE) {
            if (binding.popupView.childCount != 0) {
                val child = binding.popupView.getChildAt(0)
                if (child is IAMBackHandleView) {
                    child.onBackPressed()
                    iamBackHandled = true
                }
            }
        }
        if (!iamBackHandled) {
            callback.onClose()
        }
    }

    /**
     * Must run once before any other member, since it binds the layout and stores callback.
     * binding comes first because applyTheme, bindClickListeners and initBoardList all read it.
     */
    fun setupAndShow(
        callback: CloseCallback,
        mode: Int,
        root: ViewGroup,
        activity: Activity,
        adManager: AdManager?
    ) {
        this.callback = callback
        this.mode = mode

        binding = SettingsViewBinding.bind(this)
        applyTheme(theme)
        bindClickListeners()
        initBoardList()

        // Only mode 3 keeps the privacy link visible.
        if (mode != 3) {
            binding.tvPrivacyPolicy.visibility = View.GONE
        }

        // The container starts one parent height below its resting place and slides up over 200
        // ms; setListener(null) drops any listener left on this view's animator. If root is not
        // laid out yet its height is 0 and no slide is seen.
        val menuView = binding.settingsContainer
        menuView.translationY = root.height.toFloat()
        menuView.visibility = View.VISIBLE

        menuView.animate()
            .translationY(0f)
            .setDuration(200)
            .setListener(null)

        root.visibility = View.VISIBLE

        // The revoke link appears only in mode 3 when the config reports privacy options required;
        // its listener captures this call's callback and activity.
        if (mode == 3
            && ConfigFetcher.getConfigResult(context).isPrivacyOptionsRequired()
        ) {
            binding.tvConsentRevoke.visibility = View.VISIBLE
            binding.tvConsentRevoke.setOnClickListener { onConsentRevokeClick(callback, activity) }
        } else {
            binding.tvConsentRevoke.visibility = View.GONE
        }

        // Mode 3 shows the extra settings; any other mode shows the Got it button and theme hint
        // instead.
        if (mode == 3) {
            binding.moreSettingsView.visibility = View.VISIBLE
            binding.btnGotIt.visibility = View.GONE
            binding.themeHintView.visibility = View.GONE
        } else {
            binding.moreSettingsView.visibility = View.GONE
            binding.btnGotIt.visibility = View.VISIBLE
            binding.themeHintView.visibility = View.VISIBLE
        }
    }

    /**
     * The first call builds the adapter from active or purchased board products with the selected
     * board's id and attaches the listener; later calls refresh the same adapter in place. Either
     * way a scroll to the selected board is posted 100 ms later.
     */
    private fun setupBoardAdapter() {
        if (adapter == null) {
            adapter = InAppMarketAdapter(
                context,
                StoreFacade.getActiveOrPurchasedProducts(IAMProductType.BOARD),
                BoardTheme.selectedBoard().productId()
            )
            adapter!!.setProductListener(object : InAppMarketAdapter.ProductListener {
                override fun onProductSelected(userProduct: IAMUserProduct) {
                    // Prefers WATCH_AD when the product offers it, otherwise the product's own
                    // currency, and passes that choice to the popup.
                    val currencyToUse = if (userProduct.isWatchAdCurrencyAvailable) {
                        IAMCurrency.WATCH_AD
                    } else {
                        userProduct.product.currency()
                    }
                    IAMGoogleAnalytics.sendCustomEvent(
                        "BoardPurchaseClick",
                        "BoardPurchaseClick",
                        "BoardPurchaseClick",
                        "BoardPurchaseClick_" + currencyToUse.description()
                    )
                    showPurchasePopup(userProduct, currencyToUse)
                }

                override fun onProductChosen(userProduct: IAMUserProduct) {

                    // Owned boards are selected directly; others open the purchase popup with no
                    // preset currency. boardByProductId must find a board for the id, or !!
                    // throws.
                    if (userProduct.isPurchased) {
                        IAMGoogleAnalytics.sendCustomEvent(
                            "SelectBoardClick",
                            "SelectBoardClick",
                            "SelectBoardClick",
                            "SelectBoardClick_Purchased"
                        )
                        val newBoard = BoardTheme.boardByProductId(userProduct.productId)
                        BoardTheme.selectBoard(newBoard!!)

                        AnalyticsLogger.logEvent(
                            "BoardSelectedNew",
                            userProduct.productId,
                            "Manual",
                            userProduct.productId + " Manual"
                        )

                    } else {
                        IAMGoogleAnalytics.sendCustomEvent(
                            "SelectBoardClick",
                            "SelectBoardClick",
                            "SelectBoardClick",
                            "SelectBoardClick_StartPurchase"
                        )
                        showPurchasePopup(userProduct)
                    }
                }
            })
            binding.rvBoards.adapter = adapter
        } else {
            val list = StoreFacade.getActiveOrPurchasedProducts(IAMProductType.BOARD)
            val currentId = BoardTheme.selectedBoard().productId()
            adapter!!.updateProducts(list, currentId)
        }
        // Scrolls only when the selected index is found, not -1, and differs from the last target.
        // Example: first call with index 4 and scrolledPosition -1 scrolls to 4; a refresh still
        // reporting 4 does not scroll again.
        binding.rvBoards.postDelayed({
            val selectedIndex = adapter!!.findSelectedIndex()
            if (selectedIndex != scrolledPosition && selectedIndex != -1) {
                scrolledPosition = selectedIndex
                binding.rvBoards.smoothScrollToPosition(scrolledPosition)
            }
        }, 100)
    }

    /**
     * Lays boards out in one horizontal, non-reversed row; setHasFixedSize tells RecyclerView that
     * adapter changes do not alter its size.
     */
    private fun initBoardList() {
        binding.rvBoards.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvBoards.setHasFixedSize(true)
        setupBoardAdapter()
    }

    /**
     * popupView is shown before the store fills it, and that visibility is what onBackPressed
     * checks to forward presses. The cast needs this view's context to be an Activity, or
     * ClassCastException is thrown. currency is null when called from onProductChosen.
     */
    private fun showPurchasePopup(userProduct: IAMUserProduct, currency: IAMCurrency? = null) {
        binding.popupView.visibility = View.VISIBLE
        StoreFacade.showInventoryProductPopup(userProduct, context as Activity, binding.popupView,
            object : IAMStoreViewCallback {
                // Clears and hides the popup so back presses return to the panel, re-reads the
                // product, selects its board if it is now purchased, then refreshes the list so
                // ownership and selection show.
                override fun iamClose() {

                    binding.popupView.removeAllViews()
                    binding.popupView.visibility = View.INVISIBLE

                    val updated = StoreFacade.getUserProductById(userProduct.productId)

                    if (updated != null && updated.isPurchased) {
                        val newBoard = BoardTheme.boardByProductId(updated.productId)
                        BoardTheme.selectBoard(newBoard!!)

                        AnalyticsLogger.logEvent(
                            "BoardSelectedNew",
                            updated.productId,
                            "Manual",
                            updated.productId + " Manual"
                        )
                    }

                    setupBoardAdapter()
                }

                // Ad, network and sign-in requests reach the host only if the context is a
                // BaseActivity; otherwise the safe cast makes them no-ops.
                override fun iamLoadRewardAd() {
                    (context as? BaseActivity)?.iamLoadRewardAd()
                }

                override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                    (context as? BaseActivity)?.iamShowRewardAd(rewardAdCallback)
                }

                override fun handleNoNetwork() {
                    (context as? BaseActivity)?.handleNoNetwork()
                }

                override fun notPermanentUser(iamProduct: IAMProduct) {
                    (context as? BaseActivity)?.requestSignInForProduct(iamProduct)
                }
            }, "Settings", currency
        )
    }

    // Swaps the board when it belongs to the other theme
    private fun syncBoardWithTheme() {
        // Example: with THEME_2 and CLASSIC selected the board becomes WOODEN and an
        // AutoSyncFromTheme event is logged; any other board, or one already matching the theme,
        // is left alone.
        val currentBoard = BoardTheme.selectedBoard()

        val shouldAutoSwitch =
            (theme == Theme.THEME_1 && currentBoard == BoardTheme.WOODEN) ||
                    (theme == Theme.THEME_2 && currentBoard == BoardTheme.CLASSIC)

        if (!shouldAutoSwitch) return

        val newBoard = if (theme == Theme.THEME_1) {
            BoardTheme.CLASSIC
        } else {
            BoardTheme.WOODEN
        }

        BoardTheme.selectBoard(newBoard)
        AnalyticsLogger.logEvent(
            "BoardSelectedNew",
            newBoard.productId(),
            "AutoSyncFromTheme",
            newBoard.productId() + " AutoSyncFromTheme"
        )

        // Refreshes the list so its highlighted board matches the swapped selection.
        setupBoardAdapter()
    }

    companion object {

        /**
         * Inflates without attaching, clears the parent and adds the panel so it is the parent's
         * only child, then sets it up with parentView as root for the slide-in height. The cast
         * needs the layout's root to be SettingsView; the screen tracker is sent after setup.
         */
        fun show(
            activity: Activity,
            parentView: ViewGroup,
            callBack: CloseCallback,
            mode: Int,
            adManager: AdManager? = null
        ) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.settings_view, parentView, false)

            parentView.removeAllViews()
            parentView.addView(view)

            (view as SettingsView).setupAndShow(
                callBack,
                mode,
                parentView,
                activity,
                adManager
            )
            IAMGoogleAnalytics.sendTracker("SettingsView")
        }
    }
}
