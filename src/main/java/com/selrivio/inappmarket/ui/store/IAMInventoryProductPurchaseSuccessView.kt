/*
 * Shows a success popup after an inventory product has been bought. The companion checks the
 * purchase, inflates the layout, calls onCreateView and only then shows the popup and sends
 * analytics. onCreateView sets userProduct, source and callback, which every later handler reads,
 * so it must run before any other method. populatePurchaseDetails loads a firework animation
 * asynchronously; the popup closes itself when the animation ends, or 500 ms after a load failure.
 * isViewActive stops these late callbacks from acting once the popup has left the view hierarchy.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieCompositionFactory
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductPurchaseSuccessPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

internal class IAMInventoryProductPurchaseSuccessView(context: Context, attrs: AttributeSet?) :
    IAMView(context, attrs) {

    companion object {
        const val SCREEN_NAME = "IAMInventoryProductPurchaseSuccessView"

        /**
         * Returns false and inflates nothing when the product is not purchased, otherwise true
         * once the popup is shown. The cast below needs the layout's root element to be this
         * class; any other root type throws ClassCastException.
         */
        fun checkAndShowInventoryProductPurchaseSuccessPopupView(
            userProduct: IAMUserProduct,
            context: Context, rootView: ViewGroup, callback: IAMStoreViewCallback,
            source: String
        ): Boolean {
            if (!userProduct.isPurchased) {
                return false
            }
            // Passing rootView with attachToRoot false gives the inflated view its layout params
            // from rootView without adding it; PopupViewUtils.showPopupView does the adding.
            val view = LayoutInflater.from(context)
                .inflate(
                    R.layout.iam_inventory_product_purchase_success_popup_view,
                    rootView,
                    false
                )
            (view as IAMInventoryProductPurchaseSuccessView).onCreateView(
                callback,
                userProduct,
                source
            )
            // onCreateView has already run at this point, so bindings and fields are set before
            // the view is attached and visible.
            PopupViewUtils.showPopupView(rootView, view)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvPPSuccess_PopupShown",
                "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupShown_" +
                        userProduct.productId,
                "IAM_InvPPSuccess_PopupShown_" + source,
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    /**
     * Set only in onCreateView; reading it earlier, for example from isViewActive, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inventoryProductViewBinding: IamInventoryProductPurchaseSuccessPopupViewBinding
    /**
     * Read by every analytics event and close path, so it must be assigned before
     * populatePurchaseDetails runs.
     */
    internal lateinit var userProduct: IAMUserProduct
    internal lateinit var source: String

    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        userProduct: IAMUserProduct,
        source: String,
    ) {
        super.onCreateView(SCREEN_NAME)
        this.userProduct = userProduct
        // A reward ad is requested only for products whose isWatchAdCurrencyAvailable flag is set.
        if (userProduct.isWatchAdCurrencyAvailable) {
            callback.iamLoadRewardAd()
        }
        this.callback = callback
        this.source = source
        // bind attaches to children this view already has, so this works only on an instance
        // inflated from the matching popup layout.
        val viewBinding = IamInventoryProductPurchaseSuccessPopupViewBinding
            .bind(this)
        this.inventoryProductViewBinding = viewBinding

        viewBinding.ivInventoryProductClose.setImageDrawable(
            resources.getDrawable(theme.btnStoreClose)
        )

        // Swallow taps on the backdrop
        viewBinding.clInventoryProductRoot.setOnClickListener { }

        val storeHeaderView = viewBinding.storeHeaderView
        loadHeaderView(storeHeaderView)

        // hideLoaderView is an empty override in this class, so this call has no effect here.
        hideLoaderView()

        viewBinding.tvInventoryProduct.typeface = theme.fontTypeface

        viewBinding.clInventoryProductPopup.background =
            resources.getDrawable(userProduct.productType.productPopupBG())
        viewBinding.ivInventoryProduct.setImageDrawable(
            context.resources.getDrawable(userProduct.productImage)
        )
        viewBinding.tvInventoryProduct.text = userProduct.productTitle
        // If the product is not purchased, this closes the popup at once and returns before the
        // close button listener below is set.
        populatePurchaseDetails()
        viewBinding.ivInventoryProductClose.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.ivInventoryProductClose, context) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InvPPSuccess_PopupClose",
                    "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_PopupClose_" +
                            userProduct.productId,
                    "IAM_InvPPSuccess_PopupClose_" +
                            source,
                )
                onCloseView(SCREEN_NAME)
            }
        }
        this.attachGemsCollectAnimView(viewBinding.root)
    }

    override fun onDataRefreshed() {}

    /**
     * The 500 ms post runs even if the user has already closed the popup, so the isViewActive
     * check keeps it from logging an auto-close and closing a second time.
     */
    private fun closeAfterDelay() {
        inventoryProductViewBinding.root.postDelayed({
            if (isViewActive()) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InvPPSuccess_AutoPopupClose",
                    "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_AutoPopupClose_" +
                            userProduct.productId,
                    "IAM_InvPPSuccess_AutoPopupClose_" + source,
                )
                this.onCloseView(SCREEN_NAME)
            }
        }, 500)
    }

    /**
     * Success path: the asset load is asynchronous and playback starts only in its listener.
     * Auto-close fires only from onAnimationEnd; a cancelled animation leaves the popup open until
     * the user closes it.
     */
    private fun populatePurchaseDetails() {
        if (!userProduct.isPurchased) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvPPSuccess_PopupClose",
                "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupClose_" +
                        userProduct.productId,
                "IAM_InvPPSuccess_PopupClose_" +
                        source,
            )
            this.onCloseView(SCREEN_NAME)
            return
        }
        LottieCompositionFactory
            .fromAsset(context, "firework.lottie")
            .addListener { composition ->
                if (!isViewActive()) {
                    return@addListener
                }
                with(inventoryProductViewBinding) {
                    purchaseSuccessLottieView.setComposition(composition)
                    purchaseSuccessLottieView.visibility = View.VISIBLE
                    purchaseSuccessLottieView.addAnimatorListener(object :
                        Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // onAnimationEnd is where a normal run closes the popup, and it is logged
                        // as an auto-close rather than a user close.
                        override fun onAnimationEnd(animation: Animator) {
                            IAMGoogleAnalytics.sendCustomEvent(
                                "IAM_InvPPSuccess_AutoPopupClose",
                                "IAM_InvPPSuccess",
                                "IAM_InvPPSuccess_AutoPopupClose_" +
                                        userProduct.productId,
                                "IAM_InvPPSuccess_AutoPopupClose_" +
                                        source,
                            )
                            onCloseView(SCREEN_NAME)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })

                    purchaseSuccessLottieView.playAnimation()
                }
            }
            .addFailureListener { throwable ->
                IAMLoggingHelper.logException(
                    SCREEN_NAME,
                    Exception("Lottie parse failed: ${throwable.message}")
                )
                closeAfterDelay()
            }
    }

    /**
     * Back press sends the same PopupClose event as the close button, so analytics cannot tell
     * these two user actions apart.
     */
    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_InvPPSuccess_PopupClose",
            "IAM_InvPPSuccess",
            "IAM_InvPPSuccess_PopupClose_" +
                    userProduct.productId,
            "IAM_InvPPSuccess_PopupClose_" +
                    source,
        )
        this.onCloseView(SCREEN_NAME)
    }

    override fun reloadView() {}

    override fun showLoaderView() {}

    override fun hideLoaderView() {}

    /**
     * The popup counts as active while the binding's root still has a parent.
     */
    override fun isViewActive(): Boolean {
        return inventoryProductViewBinding.root.parent != null
    }
}
