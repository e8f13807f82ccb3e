/*
 * Shows a popup offering the product returned by IAMHelperService.watchAdProduct(), displaying its
 * total gem quantity and starting a purchase of it from the call-to-action button.
 * checkAndShowWatchAdPopupView inflates the layout into this class, runs onCreateView, and only
 * then attaches the popup, because the binding and source are lateinit and the loader, back-press
 * and activity checks read them. The purchase goes through the inherited initiatePurchase, and its
 * callback closes the popup on success or when the product is already purchased. Each show, click
 * and close sends a custom analytics event tagged with the source.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdMarketingPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Popup to show the marketing message for Watch Ad product
 */
internal class IAMWatchAdMarketingPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    private lateinit var watchAdViewBinding: IamWatchAdMarketingPopupViewBinding
    /**
     * Evaluated when the view is constructed, so the !! throws if the layout is inflated while no
     * product exists; checkAndShowWatchAdPopupView checks for null before inflating.
     */
    private val watchAdProduct = IAMHelperService.watchAdProduct()!!
    private lateinit var source: String

    companion object {
        const val SCREEN_NAME = "IAMWatchAdMPopupView"

        fun checkAndShowWatchAdPopupView(
            context: Context, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String
        ): Boolean {
            // Returns false without inflating anything, so the caller can tell that no popup was
            // shown.
            if (IAMHelperService.watchAdProduct() == null) {
                return false
            }
            val iamWatchAdPopupView = LayoutInflater.from(context)
                .inflate(
                    R.layout.iam_watch_ad_marketing_popup_view,
                    rootView, false
                )
                    as IAMWatchAdMarketingPopupView
            // Must run before showPopupView, because the lateinit binding and source have to be
            // set before anything calls the loader or back-press methods.
            iamWatchAdPopupView.onCreateView(callback, source)
            PopupViewUtils.showPopupView(rootView, iamWatchAdPopupView)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_MPopupShown", "IAM_WatchAd",
                "IAM_PopupShown", "IAM_WatchAd_PopupShown_$source"
            )
            // The reward ad is requested only after the popup has been attached and its show event
            // logged.
            callback.iamLoadRewardAd()
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    override fun onDataRefreshed() {}

    override fun showLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility = VISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility = INVISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.stopAnimation()
    }

    override fun isViewActive(): Boolean {
        // The popup counts as active only while its root still has a parent, that is, while it is
        // attached to a view hierarchy.
        return watchAdViewBinding.root.parent != null
    }

    override fun onBackPressed() {
        // A back press during an in-flight purchase only cancels the request and hides the loader,
        // leaving the popup open; otherwise it logs a close event and closes the popup.
        if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
        } else {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdM_PopupClose", "IAM_WatchAd",
                "IAM_PopupClose", "IAM_WatchAd_PopupClose_$source"
            )
            onCloseView(SCREEN_NAME)
        }
    }

    override fun reloadView() {}

    /**
     * Method to create the watch ad marketing view
     */
    internal fun onCreateView(callback: IAMStoreViewCallback, source: String) {
        super.onCreateView(SCREEN_NAME)
        this.callback = callback
        this.source = source
        watchAdViewBinding = IamWatchAdMarketingPopupViewBinding.bind(this)
        watchAdViewBinding.ivWatchAdClose.setImageDrawable(
            resources.getDrawable(theme.btnStoreClose)
        )
        // An empty listener makes the root clickable, so taps on the popup body are consumed
        // instead of reaching views beneath it.
        watchAdViewBinding.clWatchAdRoot.setOnClickListener {}
        // The loader starts hidden and appears only when a purchase begins.
        hideLoaderView()
        watchAdViewBinding.watchAdPopupLoaderView.ivLoaderView
            .setImageDrawable(resources.getDrawable(theme.loaderIcon))

        with(theme) {
            watchAdViewBinding.tvWatchAd.typeface = fontTypeface
            watchAdViewBinding.tvGemsQuantity.typeface = fontTypeface
            watchAdViewBinding.tvWatchAdCTA.typeface = fontTypeface
            val storeHeaderViewBinding = watchAdViewBinding.storeHeaderView
            loadHeaderView(storeHeaderViewBinding)
        }
        // The displayed number is the sum of both quantities, for example 50 plus 10 extra shows
        // the formatted value of 60.
        watchAdViewBinding.tvGemsQuantity.text = IAMUIUtils.getFormattedNumber(
            (watchAdProduct.quantity + watchAdProduct.extraQuantity)
        )

        // Captures the popup itself, because inside the anonymous callback object below, this
        // refers to the callback instead.
        val view = this
        watchAdViewBinding.tvWatchAdCTA.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopupM_Click", "IAM_WatchAd",
                "IAM_Click", "IAM_WatchAdPopup_Click_$source"
            )
            if (NetworkManager.isConnected()) {
                showLoaderView()
                initiatePurchase(watchAdProduct, source, object : IAMPurchaseRequestViewCallback {
                    override fun onPurchaseSuccess() {
                        // Closes only if the popup is still attached, so a popup that was already
                        // removed is not closed a second time.
                        if (view.isViewActive()) {
                            view.onCloseView(SCREEN_NAME)
                        }
                    }

                    // Only PRODUCT_ALREADY_PURCHASED closes the popup; every other error leaves it
                    // open.
                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (view.isViewActive()
                            && error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED
                        ) {
                            view.onCloseView(SCREEN_NAME)
                        }
                    }
                })
            } else {
                // When offline, no loader is shown and no purchase request is made; the callback
                // handles the no-network case instead.
                callback.handleNoNetwork()
            }
        }

        watchAdViewBinding.ivWatchAdClose.setOnClickListener {
            view.onCloseView(SCREEN_NAME)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopupM_PopupClose", "IAM_WatchAdPopup",
                "IAM_PopupClose", "IAM_WatchAdPopup_PopupClose_$source"
            )
        }
        // An empty listener makes the loader overlay consume taps, so the button and close icon
        // beneath it cannot be pressed while it is shown.
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.setOnClickListener {}
        attachGemsCollectAnimView(watchAdViewBinding.root)
    }
}
