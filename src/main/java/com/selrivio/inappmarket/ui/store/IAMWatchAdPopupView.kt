/*
 * Shows a popup offering the watch-ad product from IAMHelperService.watchAdProduct() and runs its
 * purchase through the IAMView base class. The companion inflates the view, wires it through
 * onCreateView, shows it with PopupViewUtils, logs analytics and asks the callback to load a
 * reward ad. Tapping the CTA starts initiatePurchase, whose callback closes the popup on success
 * or when the product is already owned. The loader overlay and purchaseRequestState tie an
 * in-flight request to the UI and to back press.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

internal class IAMWatchAdPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {
    companion object {
        const val SCREEN_NAME = "IAMWatchAdPopupView"

        /**
         * Returns false without showing anything when no watch-ad product exists; otherwise it
         * shows the popup and returns true. The check must come first because constructing the
         * view dereferences watchAdProduct() with !!.
         */
        fun checkAndShowWatchAdPopupView(
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ): Boolean {
            if (IAMHelperService.watchAdProduct() == null) return false

            // Inflates without attaching to rootView so PopupViewUtils can add it; the cast holds
            // only if the layout's root element is this class. onCreateView runs before the view
            // is shown.
            val watchAdPopupView =
                (LayoutInflater.from(context)
                    .inflate(R.layout.iam_watch_ad_popup_view, rootView, false) as IAMWatchAdPopupView)
                    .apply {
                        this.onCreateView(
                            callback,
                            source
                        )
                    }
            PopupViewUtils.showPopupView(rootView, watchAdPopupView)

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_PopupShown",
                "IAM_WatchAd",
                "IAM_PopupShown",
                "IAM_WatchAd_PopupShown_${source}"
            )

            callback.iamLoadRewardAd()

            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    private lateinit var watchAdViewBinding: IamWatchAdPopupViewBinding
    private lateinit var source: String
    /**
     * Read once at construction, so the !! holds only because the companion checks for a product
     * before inflating.
     */
    private val watchAdProduct: IAMProduct = IAMHelperService.watchAdProduct()!!

    /**
     * This function handles the onBackPressed event of this popup view.
     * */
    override fun onBackPressed() {
        // While a purchase request is in process, back cancels it and hides the loader but keeps
        // the popup open; only when no request is in process does back log the close event and
        // close.
        if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }

        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_WatchAd_PopupClose",
            "IAM_WatchAd",
            "IAM_PopupClose",
            "IAM_WatchAd_PopupClose_${source}"
        )

        onCloseView(SCREEN_NAME)
    }

    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        source: String
    ) {

        /* Calls super function in order to do the common view setup. */
        super.onCreateView(SCREEN_NAME)

        // Both must be set before any handler runs, because onBackPressed and the click listeners
        // read source, which is lateinit and would throw if onCreateView had not been called.
        this.callback = callback
        this.source = source

        watchAdViewBinding = IamWatchAdPopupViewBinding.bind(this)

        with(watchAdViewBinding) {
            ivWatchAdClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))

            // The empty listener consumes taps on the popup body so they don't fall through to
            // views beneath it.
            clWatchAdRoot.setOnClickListener {}

            hideLoaderView()
            watchAdPopupLoaderView.ivLoaderView.setImageDrawable(
                resources.getDrawable(
                    theme.loaderIcon
                )
            )

            tvWatchAd.typeface = theme.fontTypeface
            tvGemsQuantity.typeface = theme.fontTypeface
            tvWatchAdCTA.typeface = theme.fontTypeface
            loadHeaderView(storeHeaderView)
            // Shows base plus bonus quantity; for example, quantity 100 and extraQuantity 20
            // display as the formatted form of 120.
            tvGemsQuantity.text = IAMUIUtils.getFormattedNumber(
                watchAdProduct.quantity + watchAdProduct.extraQuantity
            )

            // A known bundled drawable is used directly; otherwise the image is loaded from the
            // product image folder chosen for the device resolution.
            if (!IAMProductImageDrawable.isUnknown(watchAdProduct.imageDrawable)) {
                ivWatchAd.setImageDrawable(
                    resources.getDrawable(
                        IAMProductImageDrawable.drawableId(
                            watchAdProduct.imageDrawable
                        )
                    )
                )
            } else {
                IAMImageUtils.loadIAPProductImage(
                    context,
                    ivWatchAd,
                    watchAdProduct,
                    IAMConstants.iamProductImageFolderPath(IAMUIUtils.deviceResolution(context))
                )
            }

            // initiate purchase
            tvWatchAdCTA.setOnClickListener {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAdPopup_Click",
                    "IAM_WatchAd",
                    "IAM_Click",
                    "IAM_WatchAdPopup_Click_${source}"
                )

                // With no connection the host handles it, and no loader or purchase request is
                // started.
                if (NetworkManager.isConnected().not()) {
                    callback.handleNoNetwork()
                    return@setOnClickListener
                }

                showLoaderView()
                // The loader is shown before the request, so its overlay blocks further taps while
                // the request runs.
                initiatePurchase(watchAdProduct, source, object : IAMPurchaseRequestViewCallback {
                    override fun onPurchaseSuccess() {
                        // Result callbacks may arrive after the popup was closed, so it is closed
                        // only while it is still attached.
                        if (isViewActive()) {
                            onCloseView(SCREEN_NAME)
                        }
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (isViewActive()) {
                            when (error) {
                                // An already-owned product closes the popup just like success; any
                                // other error leaves it open.
                                IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED -> {
                                    onCloseView(SCREEN_NAME)
                                }
                                else -> {

                                }
                            }
                        }
                    }
                })
            }

            // close view
            ivWatchAdClose.setOnClickListener {
                // Closes at once without checking purchaseRequestState, unlike back press, and
                // logs under the IAM_WatchAdPopup category.
                onCloseView(SCREEN_NAME)

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAdPopup_PopupClose",
                    "IAM_WatchAdPopup",
                    "IAM_PopupClose",
                    "IAM_WatchAdPopup_PopupClose_${source}"
                )
            }

            // This prevents a click on background play area
            watchAdPopupLoaderView.clLoaderView.setOnClickListener {}
        }
        attachGemsCollectAnimView(watchAdViewBinding.root)
    }

    /**
     * Nothing to refresh for this view.
     * */
    override fun onDataRefreshed() {

    }

    /**
     * Nothing to reload for this view.
     * */
    override fun reloadView() {

    }

    /**
     * This function handles the show loader functionality.
     * */
    override fun showLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.apply {
            clLoaderView.visibility = View.VISIBLE
            pbLoaderView.startAnimation()
        }
    }

    /**
     * This function handles the hide loader functionality.
     * */
    override fun hideLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.apply {
            // INVISIBLE rather than GONE keeps the loader's layout space while hiding it, and the
            // animation is stopped with it.
            clLoaderView.visibility = View.INVISIBLE
            pbLoaderView.stopAnimation()
        }
    }

    /**
     * Returns whether this view is still attached to a parent.
     * */
    override fun isViewActive(): Boolean {
        // A popup removed from its parent counts as inactive, which the purchase callbacks check
        // before closing it.
        return watchAdViewBinding.root.parent != null
    }
}
