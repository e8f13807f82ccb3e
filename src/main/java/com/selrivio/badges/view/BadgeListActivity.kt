/*
 * Shows a badge screen with three parts: a vertical list of all badges, a horizontal strip of
 * categories, and a grid or strip of unlocked badges, with one popup container for badge dialogs.
 * loadBadges fetches data off the main thread through the client callback and BadgeRepository.
 * Back on the main thread it may open a popup based on intent extras, then creates each adapter on
 * first use and only updates it on later loads. The fields allBadges, unlockedBadges and
 * computationData are written by loadBadges and read by the filter, the dialog and the unlock
 * button. onCreate does the first load and each later onResume reloads.
 */
package com.selrivio.badges.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.BadgeType
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.databinding.ActivityBadgeDataListBinding
import com.selrivio.inappmarket.databinding.BadgeRevealViewBinding
import com.selrivio.inappmarket.databinding.BadgeSocialShareViewBinding
import com.selrivio.sdk.client.SDKActivity
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.PopupViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import q8.BadgeRepository
import r8.BadgeAdapter
import r8.BadgeCategoryAdapter
import r8.BadgeRevealHelper
import r8.BadgeShareHelper
import r8.UnlockedBadgeAdapter

class BadgeListActivity : SDKActivity() {

    companion object

    /**
     * Assigned in onCreate before any other member touches the views, so every later access
     * depends on onCreate having run.
     */
    private lateinit var binding: ActivityBadgeDataListBinding
    /**
     * All three adapters stay null until loadBadges first builds them, and later loads call
     * updateData on the same instances instead of replacing them.
     */
    private var badgeAdapter: BadgeAdapter? = null
    private var unlockedBadgeAdapter: UnlockedBadgeAdapter? = null
    private var categoryAdapter: BadgeCategoryAdapter? = null
    /**
     * Written on the IO dispatcher in loadBadges and later passed to startGameToUnlock, so it
     * stays null until the first load has finished.
     */
    private var computationData: BadgeComputationData? = null
    private var allBadges: List<BadgeData> = emptyList()
    private var unlockedBadges: List<BadgeData> = emptyList()
    /**
     * onCreate already calls loadBadges, so the first onResume skips its reload to avoid fetching
     * twice at startup.
     */
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBadgeDataListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()
        binding.tvUnlockedBadges.typeface = theme.fontTypeface
        binding.tvNoUnlockedBadges.typeface = theme.fontTypeface
        binding.rvBadges.layoutManager = LinearLayoutManager(this)
        binding.rvBadges.setHasFixedSize(true)
        binding.rvBadgeCategories.layoutManager=LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvBadgeCategories.setHasFixedSize(true)
        // When screenOrientation() returns 0 the unlocked badges use a three-column grid, and for
        // any other value a horizontal list.
        binding.rvUnlockedBadges.layoutManager = if(SelriVioSDK.getInstance().client.screenOrientation() == 0) {
            GridLayoutManager(this, 3)
        } else {
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false)
        }
        binding.rvUnlockedBadges.setHasFixedSize(true)
        loadAds(binding.bannerAdContainer)
        // The empty listener makes the popup container clickable, so taps on it are consumed and
        // never reach the lists underneath.
        binding.popupView.setOnClickListener {
            // do nothing
        }
        applyThemeColors()
        loadBadges()
    }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            loadBadges()
        }
        firstResume = false
    }

    private fun loadBadges() {
        lifecycleScope.launch {
            // The fetch and the unlocked filter run on the IO dispatcher, and the block returns
            // whatever getBadgeToReveal gives for the "badge_key_reveal" extra. computationData!!
            // throws if badgeComputationData() returned null.
            val badgeToReveal=withContext(Dispatchers.IO) {
                val callback = SelriVioSDK.getInstance().clientCallback
                computationData = callback.badgeComputationData()
                allBadges =
                    BadgeRepository.fetchBadges(computationData!!)
                unlockedBadges =
                    allBadges.filter { it.isUnlocked }
                val key = intent.getStringExtra("badge_key_reveal")
                BadgeRepository.getBadgeToReveal(key)
            }
            // A reload from onResume finds the popup already visible when a dialog is open, and
            // skips both popup paths so no second popup is stacked on the first.
            if(binding.popupView.visibility != View.VISIBLE) {
                val showPopup =
                    intent.getBooleanExtra("show_badge_popup", false)
                val selectedBadgeId = intent.getIntExtra("badge_id", -1)
                // The show_badge_popup and badge_id pair takes precedence over the reveal key. For
                // example, if show_badge_popup is true and badge_id is 5 but no badge has id 5,
                // nothing is shown and the reveal branch is not tried either.
                if (showPopup && selectedBadgeId != -1) {
                    allBadges.firstOrNull { it.badge.id() == selectedBadgeId }
                        ?.let { it ->
                            showBadgeRevealDialog(it)
                        }
                }  else if (badgeToReveal != null){
                    // Once the reveal popup is dismissed, its callback hides the popup container.
                    BadgeRevealHelper.showRevealPopup(
                        this@BadgeListActivity,
                        binding.popupView,
                        badgeToReveal,
                        false
                    ) {
                        hidePopup()
                    }
                }
            }

            val categories = BadgeRepository.getCategories()
            // With exactly one category the strip is hidden and no category adapter exists. An
            // empty list still takes the visible branch.
            if (categories.size == 1) {
                binding.rvBadgeCategories.visibility = View.GONE
            } else {
                binding.rvBadgeCategories.visibility = View.VISIBLE
                // Built only once, so categories returned by later loads do not reach the strip.
                if(categoryAdapter == null) {
                    categoryAdapter = BadgeCategoryAdapter(
                        theme,
                        categories,
                        this@BadgeListActivity
                    ) {
                        filterBadgesByCategory(it)
                    }
                    binding.rvBadgeCategories.adapter = categoryAdapter!!
                }
            }

            // Set adapter
            if (badgeAdapter == null) {
                // The first load shows every badge unfiltered and in repository order.
                badgeAdapter =
                     BadgeAdapter(
                        theme,
                        allBadges,
                        this@BadgeListActivity
                    ) {
                        showBadgeRevealDialog(it)
                    }
                binding.rvBadges.adapter = badgeAdapter!!
            } else {
                // On a reload the selected category is applied again so the filter survives. With
                // no category adapter or no selection the full list is restored.
                val selectedCategory = categoryAdapter?.getSelectedCategory()

                selectedCategory?.let {
                    filterBadgesByCategory(it)
                } ?: run {
                    badgeAdapter!!.updateData(allBadges)
                }
            }


            // When nothing is unlocked, the list is set to INVISIBLE rather than GONE, which keeps
            // its layout space while the empty-state text shows.
            if (unlockedBadges.isNotEmpty()) {
                binding.tvNoUnlockedBadges.visibility = View.GONE
                binding.rvUnlockedBadges.visibility = View.VISIBLE
                // Same pattern as the badge list: build the adapter on first use and push fresh
                // data to it on later loads.
                if (unlockedBadgeAdapter == null) {
                    unlockedBadgeAdapter =
                        UnlockedBadgeAdapter(this@BadgeListActivity, theme, unlockedBadges) {
                            showBadgeRevealDialog(
                                it
                            )
                        }
                    binding.rvUnlockedBadges.adapter = unlockedBadgeAdapter!!

                } else {
                    unlockedBadgeAdapter!!.updateData(unlockedBadges)
                }
            } else {
                binding.tvNoUnlockedBadges.visibility = View.VISIBLE
                binding.rvUnlockedBadges.visibility = View.INVISIBLE
            }
        }
    }

    private fun applyThemeColors() {
        // The theme supplies resource ids, and these are resolved to drawables and colours here.
        binding.clRoot.background = resources.getDrawable(theme.screenBG)
        binding.clUnlockedBadges.background = resources.getDrawable(theme.containerListItemBG)
        binding.tvUnlockedBadges.setTextColor(
            resources.getColor(theme.primaryTextColor)
        )
        binding.tvNoUnlockedBadges.setTextColor(
            resources.getColor(theme.secondaryTextColor)
        )
    }

    override fun adLoaderView(): ViewGroup {
        return binding.adLoaderViewRoot.adLoadingView
    }

    override fun popupView(): ViewGroup {
        return binding.popupView
    }

    override fun notPermanentUser(product: IAMProduct) {

    }

    override fun rewardAdStateChanged(isLoaded: Boolean) {

    }

    override fun onSignInSuccess() {

    }

    /**
     * Inflates a new dialog each time. An unlocked badge shows the "unlocked" text and share
     * controls, and a locked badge shows the unlock button instead.
     */
    private fun showBadgeRevealDialog(badgeData: BadgeData) {
        val popupView = BadgeRevealViewBinding.inflate(layoutInflater, binding.popupView, false)

        if (badgeData.isUnlocked) {
            popupView.tvUnlockedBadges.visibility = View.VISIBLE
            popupView.btnBadgeUnlocked.visibility = View.GONE
            popupView.socialShareView.root?.visibility= View.VISIBLE
            BadgeShareHelper.bindShare(this, BadgeSocialShareViewBinding.bind(
                popupView.socialShareView.root), badgeData.badge, popupView.root, popupView.ivPopupClose)
        } else {
            popupView.tvUnlockedBadges.visibility = View.GONE
            popupView.btnBadgeUnlocked.visibility = View.VISIBLE
            popupView.socialShareView.root?.visibility= View.GONE
        }
        popupView.bgView.background = resources.getDrawable(theme.badgeRevealBG)
        popupView.tvBadgeTitle.typeface = theme.fontTypeface
        popupView.tvBadgeDesc.typeface = theme.fontTypeface
        popupView.btnBadgeUnlocked.typeface = theme.fontTypeface

        // Set initial scale
        popupView.ivRevealBadge.scaleX = 0.4f
        // The icon starts at the animator's starting scale, so it does not show at full size
        // during the 300 ms start delay.
        popupView.ivRevealBadge.scaleY = 0.4f

        // Set text & image
        popupView.tvBadgeTitle.text = badgeData.badge.title()
        popupView.tvBadgeDesc.text = badgeData.badge.description()
        popupView.ivRevealBadge.setImageResource(badgeData.badge.icon())

        // Animate scale + moveUp using PropertyValuesHolder
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            popupView.ivRevealBadge,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -resources.getDimension(R.dimen.icon_52))
        ).apply {
            startDelay = 300
            duration = 1400
            interpolator = AccelerateDecelerateInterpolator()
        }

        animator.start()

        popupView.btnBadgeUnlocked.setOnClickListener {
            // The popup is hidden before the game starts, and the analytics label gets the badge
            // id appended, for example "btnBadgeUnlockedClick_7" for id 7.
            hidePopup()
            badgeData.badge.startGameToUnlock(this, computationData)
            SDKAnalyticsCommon.sendCustomEvent(
                this,
                "btnBadgeUnlockedClick",
                "btnBadgeUnlockedClick_${badgeData.badge.id()}",
                "btnBadgeUnlockedClick",
                "btnBadgeUnlockedClick"
            )
        }
        popupView.ivPopupClose.setOnClickListener {
            hidePopup()
        }
        // Places the inflated dialog inside the shared popup container and shows it.
        PopupViewUtils.showPopupView(binding.popupView, popupView.root)
    }

    /**
     * The animate argument is not consulted. Visibility becomes INVISIBLE only when the hide
     * completes, which is the state that loadBadges and onBackPressed check.
     */
    override fun hidePopup(animate: Boolean) {
        PopupViewUtils.hidePopupView(binding.popupView) {
            binding.popupView.visibility = View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        // Back first closes an open popup and only leaves the screen when no popup is showing.
        if(binding.popupView.visibility==View.VISIBLE){
            hidePopup()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A null category restores the full unsorted list. A LEADERBOARD category matches by badge
     * type, while other categories match by equality with badgeCategory(). Filtered results are
     * sorted by defaultOrdering. The method needs badgeAdapter to have been created already.
     */
    private fun filterBadgesByCategory(category: BadgeCategory?) {
        if (category != null) {
            val filteredBadges = if (category.badgeType() == BadgeType.LEADERBOARD) {
                allBadges.filter {
                    it.badge.badgeType() == BadgeType.LEADERBOARD
                }
            } else {
                allBadges.filter {
                    it.badge.badgeCategory() == category
                }
            }

            badgeAdapter!!.updateData(filteredBadges.sortedBy { it.badge.defaultOrdering() })
        } else {
            badgeAdapter!!.updateData(allBadges)
        }
    }
}
