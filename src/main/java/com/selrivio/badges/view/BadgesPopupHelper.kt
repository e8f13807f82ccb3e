/*
 * Shows the badge popups of the game screen: a reveal for a newly unlocked badge, in a plain or a
 * league form, and a one-time what's-new popup for badges. checkAndShowBadgeRevealPopup picks the
 * reveal form. It matches the badge's league rank to a reward product and looks up a transaction
 * for that product. It then inflates the chosen layout, themes it, starts a grow-and-rise
 * animation on the badge icon and adds the view to popupView 500 ms later. Each popup hands
 * control back through the CommonCallback, either on close or just before it navigates to the
 * badge list or to past league results. The league form also fires a burst of gem views once it is
 * attached, using the per-gem specs at the bottom.
 */
package com.selrivio.badges.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.isVisible
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.BadgeLeagueSocialShareViewBinding
import com.selrivio.inappmarket.databinding.BadgeRevealViewBinding
import com.selrivio.inappmarket.databinding.BadgeSocialShareViewBinding
import com.selrivio.inappmarket.databinding.BadgeWhatsNewBinding
import com.selrivio.inappmarket.databinding.LeagueBadgeRevealViewBinding
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Holds no state of its own; every call inflates a fresh binding and adds it to the caller's
 * popupView. Nothing here removes the added view or hides popupView again, so that is left to
 * whatever the callback does.
 */
object BadgesPopupHelper {

    /**
     * Returns whether a reveal popup was scheduled. It returns false with no side effects when the
     * badge is already revealed or still locked. It also returns false for a league badge whose
     * matched reward product has no transaction. Otherwise it logs BadgeRevealed, shows one of the
     * two popups and tells BadgesService about the reveal only when that popup reports true.
     */
    fun checkAndShowBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        badgeToReveal: UserBadge,
        fromDashboard: Boolean,
        callback: CommonCallback
    ): Boolean {
        if (badgeToReveal.isRevealed() || !badgeToReveal.isUnlocked()) return false

        // Only the weekly and monthly leaderboard categories map to a league; any other category
        // leaves leagueType null and goes straight to the plain popup.
        val leagueType = when (badgeToReveal.badge().badgeCategory()) {
            LeaderboardBadgeCategoryImpl.WEEKLY_BADGES -> LeagueType.WEEKLY
            LeaderboardBadgeCategoryImpl.MONTHLY_BADGES -> LeagueType.MONTHLY
            else -> null
        }
        // Stays null unless every step below succeeds: a non-empty product list, a known rank, and
        // a reward whose range covers that rank. Any miss falls back to the plain popup, even for
        // a league badge.
        var leagueContext: LeaguePopupContext? = null
        if (leagueType != null) {
            val rewardType = if (leagueType == LeagueType.WEEKLY) {
                IAMRewardType.WEEKLY_LEAGUE_REWARD
            } else {
                IAMRewardType.MONTHLY_LEAGUE_REWARD
            }
            // Pairs of reward and product: the reward gives the rank range, and the product gives
            // the id and the quantities.
            val rewardProducts = IAMHelperService.getLeagueRewardUserProducts(rewardType)
            if (rewardProducts.isNotEmpty()) {
                // The cast holds because leagueType is non-null only when the category matched one
                // of the two constants above.
                val rank = LeaderboardBadgeCategoryImpl.getBadgeRank(
                    badgeToReveal.badge().badgeCategory() as LeaderboardBadgeCategoryImpl,
                    badgeToReveal.badgeId
                )
                val rewardProduct =
                    if (rank != null) {
                        // The first pair whose inclusive range contains the rank wins, so list
                        // order settles any overlap. Example: rank 4 against ranges 1..3 and 4..10
                        // picks the second; rank 600 with no range reaching it gives null.
                        rewardProducts.firstOrNull { (reward, _) ->
                            rank in reward.minRank()..reward.maxRank()
                        }
                    } else {
                        null
                    }

                if (rewardProduct != null) {
                    val (_, product) = rewardProduct
                    val iamProductId = product.productId
                    val transaction =
                        IAMTransactionDao.getTransactionListByProductIds(listOf(iamProductId))
                            .firstOrNull()
                    // A reward without a recorded transaction aborts the whole reveal, with no
                    // analytics event and no call to BadgesService.
                    if (transaction == null) {
                        return false
                    }
                    // Example: quantity 100 and extraQuantity 20 give the text 120, which the
                    // league popup prefixes with the rewards-earned string.
                    val rewardDisplayText = (product.quantity + product.extraQuantity).toString()
                    // rank cannot be null on this path, because a null rank leaves rewardProduct
                    // null.
                    val rankLabel = rank?.let { rankLabelFromBadgeRank(context, it) }
                    leagueContext = LeaguePopupContext(
                        leagueType = leagueType,
                        transaction = transaction,
                        rewardDisplayText = rewardDisplayText,
                        rankLabel = rankLabel
                    )
                }
            }
        }

        // Logged once per reveal attempt that passed the checks above; the label carries the badge
        // id so reveals of different badges can be told apart.
        SDKAnalyticsCommon.sendCustomEvent(
            "BadgeRevealed",
            "BadgeRevealed",
            "BadgeRevealed_${badgeToReveal.badgeId}",
            "BadgeRevealed"
        )
        // Both checks are needed: a league badge without a matched reward still has a leagueType
        // but keeps leagueContext null.
        val shown = if (leagueType != null && leagueContext != null) {
            showLeagueBadgeRevealPopup(
                context,
                popupView,
                leagueType,
                badgeToReveal,
                fromDashboard,
                leagueContext,
                callback
            )
        } else {
            showNormalBadgeRevealPopup(
                context,
                popupView,
                badgeToReveal,
                fromDashboard,
                callback
            )
        }
        // Reporting the reveal only after a show keeps the first guard from skipping a badge whose
        // popup never appeared.
        if (shown) {
            BadgesService.onBadgeRevealed(badgeToReveal)
        }
        return shown
    }

    /**
     * Carries what the league popup needs beyond the badge: the matched transaction, the reward
     * total as text and the rank label. The fields are nullable, and the league popup checks each
     * one and has a fallback for it.
     */
    private data class LeaguePopupContext(
        val leagueType: LeagueType,
        val transaction: IAMTransaction?,
        val rewardDisplayText: String?,
        val rankLabel: String?
    )

    /**
     * Builds the plain reveal popup: inflated without attaching, themed from the SDK theme,
     * animated, and only added to popupView after 500 ms. It returns true as soon as that add is
     * scheduled.
     */
    private fun showNormalBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        badgeToReveal: UserBadge,
        fromDashboard: Boolean,
        onCompletion: CommonCallback
    ): Boolean {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * attachToParent is false: popupView only supplies layout params now, while the actual add
         * waits for the delayed post below.
         */
        val viewBinding = BadgeRevealViewBinding.inflate(inflater, popupView, false)
        val theme = SelriVioSDK.getInstance().sdkTheme()
        val badge = badgeToReveal.badge()

        // Theme
        viewBinding.bgView.background =
            context.resources.getDrawable(theme.badgeRevealBG)
        viewBinding.tvUnlockedBadges.typeface = theme.fontTypeface
        viewBinding.tvBadgeTitle.typeface = theme.fontTypeface
        viewBinding.tvBadgeDesc.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.background = IAMUIUtils.contentSizedBackground(
            context.resources.getDrawable(theme.popupBtnBG)
        )
        viewBinding.btnBadgeUnlocked.setTextColor(
            context.resources.getColor(theme.popupBtnTextColor)
        )
        viewBinding.ivPopupClose.setImageDrawable(
            context.resources.getDrawable(theme.btnClose)
        )

        // Content
        viewBinding.tvUnlockedBadges.isVisible = true
        viewBinding.tvBadgeTitle.text = badge.title()
        viewBinding.tvBadgeDesc.text = badge.description()
        viewBinding.ivRevealBadge.setImageResource(badge.icon())

        // Reveal animation
        viewBinding.ivRevealBadge.scaleX = 0.4f
        viewBinding.ivRevealBadge.scaleY = 0.4f
        /**
         * The icon starts at 40% size and grows to full size while rising by the icon_52
         * dimension. The start scale is set directly so the icon does not sit at full size during
         * the 300 ms start delay.
         */
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f)
        val riseHolder = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y,
            0f,
            -context.resources.getDimension(R.dimen.icon_52)
        )
        ObjectAnimator.ofPropertyValuesHolder(
            viewBinding.ivRevealBadge,
            scaleXHolder,
            scaleYHolder,
            riseHolder
        ).apply {
            // Timeline: the grow begins 300 ms after this call and ends at 1700 ms, while the view
            // itself is only added at 500 ms.
            startDelay = 300
            duration = 1400
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
        viewBinding.lottieRevealAnimView.isVisible = true

        /**
         * The view-all button only appears when the popup came from the dashboard; otherwise the
         * close icon is the only control here wired to onCompletion.
         */
        if (fromDashboard) {
            viewBinding.btnBadgeUnlocked.isVisible = true
            viewBinding.btnBadgeUnlocked.text = context.resources.getString(R.string.view_all_badges)
            viewBinding.btnBadgeUnlocked.setOnClickListener { openBadgeList(context, onCompletion) }
        } else {
            viewBinding.btnBadgeUnlocked.isVisible = false
        }

        viewBinding.socialShareView.root.isVisible = true
        BadgeSocialShareHelper.bind(
            context,
            BadgeSocialShareViewBinding.bind(viewBinding.socialShareView.root),
            badgeToReveal,
            viewBinding.root,
            viewBinding.ivPopupClose.parent as View // the close with its word, hidden for the capture
        )

        /**
         * Closing only calls onCompletion; nothing in this method detaches the view.
         */
        viewBinding.ivPopupClose.setOnClickListener { onCompletion.call() }
        /**
         * Both the add and the visibility change wait the 500 ms, so popupView stays as it was
         * until then.
         */
        popupView.postDelayed({
            popupView.addView(viewBinding.root)
            popupView.isVisible = true
        }, 500)
        return true
    }

    /**
     * Builds the league variant. Its backgrounds and tube art come from the LeagueType rather than
     * the theme, and its reward row and action button depend on leagueContext. The gem burst runs
     * once the view is attached.
     */
    private fun showLeagueBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        leagueType: LeagueType,
        badgeToReveal: UserBadge,
        fromDashboard: Boolean,
        leagueContext: LeaguePopupContext,
        onCompletion: CommonCallback
    ): Boolean {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewBinding = LeagueBadgeRevealViewBinding.inflate(inflater, popupView, false)
        val theme = SelriVioSDK.getInstance().sdkTheme()
        val badge = badgeToReveal.badge()

        // Theme
        viewBinding.bgView.background =
            context.resources.getDrawable(leagueType.badgeRevealBackground())
        viewBinding.ivtubeGradiant.setImageDrawable(
            context.resources.getDrawable(leagueType.badgeTubeGradient())
        )
        viewBinding.ivtube.setImageDrawable(context.resources.getDrawable(leagueType.badgeTube()))
        viewBinding.tvUnlockedBadges.typeface = theme.fontTypeface
        viewBinding.tvBadgeTitle.typeface = theme.fontTypeface
        viewBinding.tvBadgeDesc.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.background =
            IAMUIUtils.contentSizedBackground(context.resources.getDrawable(theme.popupBtnBG))
        viewBinding.btnBadgeUnlocked.setTextColor(
            context.resources.getColor(theme.popupBtnTextColor)
        )
        viewBinding.tvRewards.typeface = theme.fontTypeface
        viewBinding.tvToolbar.typeface = theme.fontTypeface
        viewBinding.tvToolbarDesc.typeface = theme.fontTypeface

        // Content
        viewBinding.tvUnlockedBadges.isVisible = true
        viewBinding.tvBadgeTitle.text = badge.title()
        viewBinding.tvBadgeDesc.text = badge.description()
        viewBinding.ivRevealBadge.setImageResource(badge.icon())
        IAMUIUtils.applyGoldTextEffect(viewBinding.tvToolbar)
        IAMUIUtils.applyGoldTextEffect(viewBinding.tvToolbarDesc)

        val rewardDisplayText = leagueContext.rewardDisplayText
        // Blank or null text hides the whole reward row rather than showing the prefix alone.
        if (!rewardDisplayText.isNullOrBlank()) {
            viewBinding.clRewards.isVisible = true
            // Plain concatenation, so any space or separator before the number has to come from
            // the resource string.
            viewBinding.tvRewards.text =
                context.resources.getString(R.string.league_rewards_earned) +
                leagueContext.rewardDisplayText
        } else {
            viewBinding.clRewards.isVisible = false
        }
        viewBinding.ivPopupClose.setImageDrawable(
            context.resources.getDrawable(theme.btnClose)
        )

        // Reveal animation
        viewBinding.ivRevealBadge.scaleX = 0.4f
        viewBinding.ivRevealBadge.scaleY = 0.4f
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f)
        val riseHolder = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y,
            0f,
            -context.resources.getDimension(R.dimen.icon_52)
        )
        ObjectAnimator.ofPropertyValuesHolder(
            viewBinding.ivRevealBadge,
            scaleXHolder,
            scaleYHolder,
            riseHolder
        ).apply {
            startDelay = 300
            duration = 1400
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
        viewBinding.lottieRevealAnimView.isVisible = true

        // Button priority: past league results when a transaction exists, else view-all badges
        // when opened from the dashboard, else no button at all.
        if (leagueContext.transaction != null) {
            viewBinding.btnBadgeUnlocked.isVisible = true
            viewBinding.btnBadgeUnlocked.text = context.resources.getString(R.string.check_league_results)
            viewBinding.btnBadgeUnlocked.setOnClickListener {
                // The badge's game variant picks which leaderboard's past results open.
                openPastLeagueResults(context, leagueContext.leagueType, badgeToReveal.badgeGameVariant(), onCompletion)
            }
        } else if (fromDashboard) {
            viewBinding.btnBadgeUnlocked.isVisible = true
            viewBinding.btnBadgeUnlocked.text = context.resources.getString(R.string.view_all_badges)
            viewBinding.btnBadgeUnlocked.setOnClickListener {
                openBadgeList(context, onCompletion)
            }
        } else {
            viewBinding.btnBadgeUnlocked.isVisible = false
        }

        viewBinding.socialShareView.root.isVisible = true
        // Without a rank label, the share card falls back to the rank-1 label.
        BadgeSocialShareHelper.bindLeague(
            context,
            BadgeLeagueSocialShareViewBinding.bind(viewBinding.socialShareView.root),
            badgeToReveal,
            leagueType,
            leagueContext.rankLabel ?: rankLabelFromBadgeRank(context, 1),
            viewBinding.root,
            viewBinding.ivPopupClose.parent as View // the close with its word, hidden for the capture
        )

        viewBinding.ivPopupClose.setOnClickListener { onCompletion.call() }
        popupView.postDelayed({
            popupView.addView(viewBinding.root)
            popupView.isVisible = true

            // The gems start inside the same delayed block, after the view is attached, so each
            // burst begins 500 ms after this call plus that gem's own delay.
            animateWeeklyGemBursts(context, viewBinding)
        }, 500)
        // Called only for the league popup; the plain and what's-new popups do not touch the
        // review client.
        SelriVioSDK.getInstance().inAppReviewClient().init()
        return true
    }

    /**
     * Shows the badges what's-new popup at most once each time the preference flag is set. It
     * returns false while the flag is off and clears the flag as soon as the popup is scheduled.
     */
    fun checkShowWhatsNewBadges(
        context: Context,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        if (!IAMPrefDao.getBooleanValue(context, "can_show_badges_whats_new_popup")) {
            return false
        }

        SDKAnalyticsCommon.sendCustomEvent(
            "BadgesWhatsNew",
            "BadgesWhatsNew",
            "BadgesWhatsNew",
            "BadgesWhatsNew"
        )
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewBinding = BadgeWhatsNewBinding.inflate(inflater, popupView, false)
        val theme = SelriVioSDK.getInstance().sdkTheme()

        viewBinding.tvUnlockedBadges.typeface = theme.fontTypeface
        viewBinding.tvBadgeDesc.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.typeface = theme.fontTypeface
        viewBinding.btnBadgeUnlocked.background = IAMUIUtils.contentSizedBackground(
            context.resources.getDrawable(theme.popupBtnBG)
        )
        viewBinding.btnBadgeUnlocked.setTextColor(
            context.resources.getColor(theme.popupBtnTextColor)
        )
        viewBinding.ivPopupClose.setImageDrawable(
            context.resources.getDrawable(theme.btnClose)
        )

        // Unlike the reveal popups, this button has no dashboard check and is shown every time.
        viewBinding.btnBadgeUnlocked.isVisible = true
        viewBinding.btnBadgeUnlocked.text = context.resources.getString(R.string.view_all_badges)

        // Reveal animation
        viewBinding.ivRevealBadge.scaleX = 0.3f
        viewBinding.ivRevealBadge.scaleY = 0.3f
        // Starts smaller and runs 100 ms longer than the reveal popups: it grows from 30% to full
        // size and ends 1800 ms after this call.
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 1.0f)
        val riseHolder = PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y,
            0f,
            -context.resources.getDimension(R.dimen.icon_52)
        )
        ObjectAnimator.ofPropertyValuesHolder(
            viewBinding.ivRevealBadge,
            scaleXHolder,
            scaleYHolder,
            riseHolder
        ).apply {
            startDelay = 300
            duration = 1500
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        // Same steps as openBadgeList except for the analytics label, which marks the click as
        // coming from this popup.
        viewBinding.btnBadgeUnlocked.setOnClickListener {
            callback.call()
            val intent = Intent(context, SdkNavHostActivity::class.java)
                .putExtra("start_route", BadgeListScreen.routeFor())
            context.startActivity(intent)

            SDKAnalyticsCommon.sendCustomEvent(
                "SeeAllBadgesClick",
                "SeeAllBadgesClick",
                "SeeAllBadgesClick_WhatsNew",
                "SeeAllBadgesClick"
            )
        }
        viewBinding.ivPopupClose.setOnClickListener {
            callback.call()
        }
        popupView.postDelayed({
            popupView.addView(viewBinding.root)
            popupView.isVisible = true
        }, 500)
        // Cleared before the delayed add runs, so the popup will not be offered again even if it
        // is torn down within the first 500 ms.
        IAMPrefDao.saveBooleanValue(context, "can_show_badges_whats_new_popup", false)
        return true
    }

    /**
     * Calls the callback first, then opens the badge list in SdkNavHostActivity through its start
     * route, then logs the click with the Reveal label.
     */
    private fun openBadgeList(context: Context, onCompletion: CommonCallback) {
        onCompletion.call()
        val intent = Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", BadgeListScreen.routeFor())
        context.startActivity(intent)
        SDKAnalyticsCommon.sendCustomEvent(
            "SeeAllBadgesClick",
            "SeeAllBadgesClick",
            "SeeAllBadgesClick_Reveal",
            "SeeAllBadgesClick"
        )
    }

    private fun openPastLeagueResults(
        context: Context,
        leagueType: LeagueType,
        gameVariant: Int,
        onCompletion: CommonCallback
    ) {
        onCompletion.call()
        LeaderboardClient.getPastLeagueIntent(context, gameVariant, leagueType).let {
            context.startActivity(it)
        }
        // The label carries the league name, so weekly and monthly clicks are counted separately.
        SDKAnalyticsCommon.sendCustomEvent(
            "CheckLeagueResultsClick",
            "CheckLeagueResultsClick",
            "CheckLeagueResultsClick_${leagueType.name}",
            "CheckLeagueResultsClick"
        )
    }

    /**
     * Ranks 1, 2 and 3 get their own strings; 4 to 10 get the top-10 label, 11 to 100 the top-100
     * label, and anything above 100 the top-500 label. Example: 42 gives top 100 and 750 gives top
     * 500. A rank of zero or below falls into the top-10 branch.
     */
    private fun rankLabelFromBadgeRank(context: Context, badgeRank: Int): String {
        return when (badgeRank) {
            1 -> context.getString(R.string.league_reward_rank_1)
            2 -> context.getString(R.string.league_reward_rank_2)
            3 -> context.getString(R.string.league_reward_rank_3)
            else -> when {
                badgeRank <= 10 -> context.getString(R.string.league_reward_top_10)
                badgeRank <= 100 -> context.getString(R.string.league_reward_top_100)
                else -> context.getString(R.string.league_reward_top_500)
            }
        }
    }
}

/**
 * Resets the gem to visible, unmoved and at its start scale before animating, so a repeat run
 * starts from its layout position rather than from the last end point.
 */
private fun animateWeeklyGem(spec: WeeklyGemSpec) {
    spec.view.visibility = View.VISIBLE
    spec.view.alpha = 1f
    spec.view.translationX = 0f
    spec.view.translationY = 0f
    spec.view.scaleX = spec.startScale
    spec.view.scaleY = spec.startScale

    // Translation and scale move together over spec.duration after spec.delay. Alpha is not
    // animated, so the gem stays fully opaque at its end point.
    spec.view.animate()
        .translationX(spec.endTranslationX)
        .translationY(spec.endTranslationY)
        .scaleX(spec.endScale)
        .scaleY(spec.endScale)
        .setDuration(spec.duration)
        .setStartDelay(spec.delay)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

/**
 * Converts dp to pixels with the display density. Example: 40 dp at density 2.75 gives 110 px.
 */
private fun dpToPx(context: android.content.Context, value: Float): Float {
    return value * context.resources.displayMetrics.density
}

/**
 * Nine gems fly out from their layout spots: left ones toward negative X, right ones toward
 * positive X, and every gem moves upward, the center large one straight up by 40 dp. Delays run
 * from 50 to 340 ms and durations from 300 to 550 ms. The last to settle is the large left gem, at
 * 690 ms after the call.
 */
internal fun animateWeeklyGemBursts(context: android.content.Context, binding: LeagueBadgeRevealViewBinding) {
    val gemSpecs = listOf(

        WeeklyGemSpec(
            view = binding.ivGemCenterLarge,
            endTranslationX = 0f,
            endTranslationY = -dpToPx(context, 40f),
            duration = 350,
            delay = 300,
            startScale = 1f,
            endScale = 1f
        ),

        WeeklyGemSpec(
            view = binding.ivGemLeftLarge,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 110f),
            duration = 550,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.8f
        ),

        WeeklyGemSpec(
            view = binding.ivGemCenterSmallLeft,
            endTranslationX = -dpToPx(context, 70f),
            endTranslationY = -dpToPx(context, 60f),
            duration = 500,
            delay = 90,
            startScale = 1f,
            endScale = 0.5f
        ),

        WeeklyGemSpec(
            view = binding.ivGemFarLeft,
            endTranslationX = -dpToPx(context, 110f),
            endTranslationY = -dpToPx(context, 180f),
            duration = 500,
            delay = 50,
            startScale = 1f,
            endScale = 0.6f
        ),

        WeeklyGemSpec(
            view = binding.ivGemTinyLeft,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 240f),
            duration = 350,
            delay = 320,
            startScale = 1f,
            endScale = 0.3f
        ),

        WeeklyGemSpec(
            view = binding.ivGemRightLarge,
            endTranslationX = dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 120f),
            duration = 500,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.75f
        ),

        WeeklyGemSpec(
            view = binding.ivGemCenterSmallRight,
            endTranslationX = dpToPx(context, 90f),
            endTranslationY = -dpToPx(context, 50f),
            duration = 500,
            delay = 110,
            startScale = 1f,
            endScale = 0.55f
        ),

        WeeklyGemSpec(
            view = binding.ivGemFarRight,
            endTranslationX = dpToPx(context, 120f),
            endTranslationY = -dpToPx(context, 200f),
            duration = 520,
            delay = 60,
            startScale = 1f,
            endScale = 0.5f
        ),

        WeeklyGemSpec(
            view = binding.ivGemTinyRight,
            endTranslationX = dpToPx(context, 60f),
            endTranslationY = -dpToPx(context, 230f),
            duration = 300,
            delay = 340,
            startScale = 1f,
            endScale = 0.25f
        )
    )
    // All gems are started in the same frame; the staggering comes only from each spec's delay.
    gemSpecs.forEach { animateWeeklyGem(it) }
}
