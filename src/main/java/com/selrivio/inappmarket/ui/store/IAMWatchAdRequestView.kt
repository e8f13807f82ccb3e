/*
 * Shows a request view that starts purchasing the watch-ad product as soon as it is set up, with
 * no button to press. checkAndShowWatchAdRequestView inflates it and calls onCreateView, which
 * binds the layout and ends by calling startPurchase. Only after that is the view added with
 * PopupViewUtils, analytics logged and a reward ad load requested from the callback. The purchase
 * result closes the view on success or when the product is already owned, and back press cancels a
 * running request instead of closing.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdRequestViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.utils.PopupViewUtils

internal class IAMWatchAdRequestView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    companion object {
        const val SCREEN_NAME = "IAMWatchAdRequestView"

        fun checkAndShowWatchAdRequestView(
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ): Boolean {
            // With no watch-ad product, nothing is shown and false is returned; the field
            // initializer's !! depends on this check.
            if (IAMHelperService.watchAdProduct() == null) return false

            val watchAdPopupView =
                (LayoutInflater.from(context)
                    .inflate(R.layout.iam_watch_ad_request_view, rootView, false) as IAMWatchAdRequestView)
                    .apply {
                        // Because onCreateView calls startPurchase, the purchase starts here,
                        // before showPopupView adds the view and before iamLoadRewardAd is called.
                        this.onCreateView(
                            callback,
                            source
                        )
                    }

            PopupViewUtils.showPopupView(rootView, watchAdPopupView)

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_RequestShown",
                "IAM_WatchAd",
                "IAM_PopupShown",
                "IAM_WatchAd_RequestShown_${source}"
            )

            callback.iamLoadRewardAd()

            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    private lateinit var watchAdViewBinding: IamWatchAdRequestViewBinding
    private lateinit var source: String
    /**
     * Read once at construction; it is non-null only because the companion checks for a product
     * before inflating.
     */
    private val watchAdProduct: IAMProduct = IAMHelperService.watchAdProduct()!!
    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        source: String
    ) {

        /* Calls super function in order to do the common view setup. */
        super.onCreateView(SCREEN_NAME)

        // Set before startPurchase runs, since it and onBackPressed use callback and the lateinit
        // source.
        this.callback = callback
        this.source = source

        watchAdViewBinding = IamWatchAdRequestViewBinding.bind(this)

        with(watchAdViewBinding) {

            // Consumes taps on the view body so they don't reach views beneath it.
            clWatchAdRoot.setOnClickListener { }

            hideLoaderView()
            watchAdPopupLoaderView.ivLoaderView.setImageDrawable(
                resources.getDrawable(
                    theme.loaderIcon
                )
            )

            loadHeaderView(storeHeaderView)

            // This prevents a click on background play area
            watchAdPopupLoaderView.clLoaderView.setOnClickListener {}

        }
        attachGemsCollectAnimView(watchAdViewBinding.root)
        // Starting the purchase last ensures the binding and loader exist before showLoaderView is
        // called.
        startPurchase()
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
            clLoaderView.visibility = View.INVISIBLE
            pbLoaderView.stopAnimation()
        }
    }

    /**
     * Returns whether this view is still attached to a parent.
     * */
    override fun isViewActive(): Boolean {
        return watchAdViewBinding.root.parent != null
    }

    /**
     * This function handles the onBackPressed event of this request view.
     * */
    override fun onBackPressed() {
        // With a request in process, back cancels it and hides the loader without closing;
        // otherwise it logs the close event and closes.
        if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }

        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_WatchAd_RequestClose",
            "IAM_WatchAd",
            "IAM_PopupClose",
            "IAM_WatchAd_RequestClose_${source}"
        )

        onCloseView(SCREEN_NAME)
    }

    private fun startPurchase() {
        // When offline, the host's handleNoNetwork runs and the view stays open with its loader
        // hidden and no request made.
        if (NetworkManager.isConnected().not()) {
            callback.handleNoNetwork()
            return
        }

        showLoaderView()
        initiatePurchase(watchAdProduct, source, object : IAMPurchaseRequestViewCallback {
            override fun onPurchaseSuccess() {
                // Closes only while still attached, since the result may arrive after the view was
                // removed.
                if (isViewActive()) {
                    onCloseView(SCREEN_NAME)
                }
            }

            override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                if (isViewActive()) {
                    when (error) {
                        // An already-owned product is treated like success; any other error leaves
                        // the view open.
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
}
