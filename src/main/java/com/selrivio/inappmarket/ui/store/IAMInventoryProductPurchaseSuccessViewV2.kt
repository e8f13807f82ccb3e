/*
 * Shows a purchase-success popup for an inventory product that plays a firework Lottie animation
 * and then closes itself. The companion entry point decides whether this view or
 * IAMInventoryProductPurchaseSuccessView handles the product. It then inflates the layout, calls
 * onCreateView, attaches the view with PopupViewUtils and logs a shown event. onCreateView must
 * run before any other member, because it sets the lateinit product, source and binding. Each
 * close path sends an analytics event and then calls onCloseView with SCREEN_NAME, and the
 * asynchronous paths first check isViewActive.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.airbnb.lottie.LottieCompositionFactory
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductPurchaseSuccessPopupViewV2Binding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.utils.PopupViewUtils

class IAMInventoryProductPurchaseSuccessViewV2(
    context: Context,
    attributeSet: AttributeSet?
) :
    IAMView(context, attributeSet) {

    /**
     * Set only in onCreateView; onBackPressed and every close path read these, so reading them
     * earlier throws an uninitialized-property exception.
     */
    private lateinit var userProduct: IAMUserProduct
    private lateinit var source: String
    private lateinit var inventoryProductViewBinding: IamInventoryProductPurchaseSuccessPopupViewV2Binding

    /**
     * Left empty because this popup has no loader, so the hideLoaderView call in onCreateView does
     * nothing.
     */
    override fun hideLoaderView() {
    }

    override fun showLoaderView() {
    }

    override fun reloadView() {
    }

    /**
     * Back press logs the same PopupClose event as the close button before closing.
     */
    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_InvPPSuccess_PopupClose",
            "IAM_InvPPSuccess",
            "IAM_InvPPSuccess_PopupClose_${userProduct.productId}",
            "IAM_InvPPSuccess_PopupClose_${source}"
        )
        onCloseView(SCREEN_NAME)
    }

    override fun onDataRefreshed() {
    }

    internal fun onCreateView(callback: IAMStoreViewCallback, userProduct: IAMUserProduct, source: String) {
        super.onCreateView(SCREEN_NAME)
        this.userProduct = userProduct
        // The reward ad is preloaded only for products that offer watch-ad currency, using the
        // callback parameter because the field is assigned just after.
        if (userProduct.isWatchAdCurrencyAvailable) {
            callback.iamLoadRewardAd()
        }
        this.callback = callback
        this.source = source
        inventoryProductViewBinding =
            IamInventoryProductPurchaseSuccessPopupViewV2Binding.bind(this)
        inventoryProductViewBinding.ivInventoryProductClose.setImageDrawable(
            resources.getDrawable(
                theme.btnStoreClose,
            )
        )
        // An empty listener makes the root clickable, so taps on the popup background are consumed
        // instead of reaching views behind it.
        inventoryProductViewBinding.clInventoryProductRoot.setOnClickListener { }
        loadHeaderView(inventoryProductViewBinding.storeHeaderView)

        hideLoaderView()
        inventoryProductViewBinding.tvInventoryProduct.typeface = theme.fontTypeface
        inventoryProductViewBinding.ivInventoryProduct.setImageDrawable(
            context.resources.getDrawable(
                userProduct.productImage
            )
        )
        inventoryProductViewBinding.tvInventoryProduct.text = userProduct.productTitle
        // When the product is not purchased, this can call onCloseView before the close button
        // listener below is set.
        populatePurchaseDetails()
        inventoryProductViewBinding.ivInventoryProductClose.setOnClickListener {
            IAMUIUtils.animClick(
                inventoryProductViewBinding.ivInventoryProductClose,
                context
            ) {
                // Runs inside the animClick block, so the event and the close follow the click
                // animation.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InvPPSuccess_PopupClose",
                    "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_PopupClose_${userProduct.productId}",
                    "IAM_InvPPSuccess_PopupClose_${source}"
                )
                onCloseView(SCREEN_NAME)
            }
        }

        attachGemsCollectAnimView(inventoryProductViewBinding.root)
    }

    private fun populatePurchaseDetails() {
        // The companion already refuses unpurchased products, so this guard only matters when
        // onCreateView is reached another way; it is logged as an ordinary close.
        if (!userProduct.isPurchased) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvPPSuccess_PopupClose",
                "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupClose_${userProduct.productId}",
                "IAM_InvPPSuccess_PopupClose_${source}"
            )
            onCloseView(SCREEN_NAME)
            return
        }

        // The asset loads asynchronously, so the popup may already be detached when the listener
        // fires; in that case nothing plays and no close is issued.
        LottieCompositionFactory.fromAsset(context, "firework.lottie").addListener { composition ->
            if (isViewActive()) {
                inventoryProductViewBinding.purchaseSuccessLottieView.setComposition(composition)
                inventoryProductViewBinding.purchaseSuccessLottieView.visibility = VISIBLE
                inventoryProductViewBinding.purchaseSuccessLottieView.addAnimatorListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // Closing at the end of the animation is logged as AutoPopupClose, separate
                    // from a user close.
                    override fun onAnimationEnd(animation: Animator) {
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_InvPPSuccess_AutoPopupClose",
                            "IAM_InvPPSuccess",
                            "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}",
                            "IAM_InvPPSuccess_AutoPopupClose_${source}"
                        )
                        onCloseView(SCREEN_NAME)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                inventoryProductViewBinding.purchaseSuccessLottieView.playAnimation()
            }
        }.addFailureListener { throwable ->
            IAMLoggingHelper.logException(
                SCREEN_NAME,
                Exception("Lottie parse failed: ${throwable.message}")
            )
            // When parsing fails, the popup closes after a short delay instead of waiting for an
            // animation.
            closeAfterDelay()
        }
    }

    private fun closeAfterDelay() {
        inventoryProductViewBinding.root.postDelayed(
            {
                // Checked again after the 500 ms delay, because the user may have closed the popup
                // in the meantime, which would otherwise log a second close.
                if (isViewActive()) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_InvPPSuccess_AutoPopupClose",
                        "IAM_InvPPSuccess",
                        "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}",
                        "IAM_InvPPSuccess_AutoPopupClose_${source}"
                    )
                    onCloseView(SCREEN_NAME)
                }
            },
            500,
        )
    }


    override fun isViewActive(): Boolean {
        // The popup counts as active only while its root still has a parent view.
        return inventoryProductViewBinding.root.parent != null
    }

    companion object {
        /**
         * Passed to onCreateView, onCloseView, exception logging and the screen tracker.
         */
        const val SCREEN_NAME = "IAMInventoryProductPurchaseSuccessView"

        fun checkAndShowInventoryProductPurchaseSuccessPopupView(
            userProduct: IAMUserProduct,
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String,
        ): Boolean {
            // Unpurchased products return false without showing anything.
            if (!userProduct.isPurchased) {
                return false
            }
            // Only the SIXTEEN_BEAD client with BOARD products uses this layout. For example, a
            // purchased BOARD product on another client goes to the older view, and that call's
            // result is returned.
            return if (SelriVioSDK.getInstance().client == Client.SIXTEEN_BEAD && userProduct.productType == IAMProductType.BOARD) {
                // The cast requires this class as the layout's root element.
                val popUpView =
                    LayoutInflater.from(context)
                        .inflate(
                            R.layout.iam_inventory_product_purchase_success_popup_view_v2,
                            rootView,
                            false
                        ) as IAMInventoryProductPurchaseSuccessViewV2
                // Configured before showPopupView, so it has its content and listeners when it is
                // attached.
                popUpView.onCreateView(callback, userProduct, source)
                PopupViewUtils.showPopupView(rootView, popUpView)
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InvPPSuccess_PopupShown",
                    "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_PopupShown_${userProduct.productId}",
                    "IAM_InvPPSuccess_PopupShown_${source}",
                )

                IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
                true // Successfully handled
            } else {
                IAMInventoryProductPurchaseSuccessView.checkAndShowInventoryProductPurchaseSuccessPopupView(userProduct, context, rootView, callback, source)
            }
        }
    }
}
