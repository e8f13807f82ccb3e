/*
 * Screen that shows the how-to-play instructions with a banner ad and an exit button, all themed.
 * onCreate inflates and sets the binding before theming and loading ads, because both read its
 * views. The exit button plays a click animation, and its callback then sends a back press to this
 * screen.
 */
package com.selrivio.daldevan.view.activity

import android.os.Bundle
import android.view.ViewGroup
import app.ui.ClickAnimator
import com.selrivio.daldevan.view.Theme
import databinding.HowToPlayBinding

class HowToPlayActivity : BaseActivity() {
    override fun adLoaderView(): ViewGroup {
        return binding.adLoadingLayout.adLoadingView
    }

    /**
     * This screen has no popup, so popupView returns null and hidePopup does nothing.
     */
    override fun popupView(): ViewGroup? = null
    override fun hidePopup(animate: Boolean) {}

    private lateinit var binding: HowToPlayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HowToPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()
        applyTheme()

        loadAds(binding.bannerAdContainer)
        binding.tvHTPExitCTA.setOnClickListener { onExitClicked() }
    }

    override fun onSignInSucceeded() {}

    private fun onExitClicked() {
        ClickAnimator.playClickAnimation(binding.tvHTPExitCTA, this, HowToPlayBackCallback(this))
    }

    private fun applyTheme() {
        val theme = Theme.currentTheme()
        binding.howToPlayRoot.background = theme.getDefaultDrawable(this)
        // The image is filled from the theme's overlayColor resource, loaded as a drawable.
        binding.ivHowToPlay.setImageDrawable(resources.getDrawable(theme.overlayColor))
        binding.tvHTPExitCTA.background = resources.getDrawable(theme.dotIcon)
        binding.tvHowToPlayTitle.setTextColor(resources.getColor(theme.accentColor))
        binding.tvHowToPlayText.setTextColor(resources.getColor(theme.accentColor))
    }
}
