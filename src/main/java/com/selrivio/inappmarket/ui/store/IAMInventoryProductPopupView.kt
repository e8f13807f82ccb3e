package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamInventoryProductPopupViewBinding
import com.selrivio.inappmarket.databinding.IamLoaderViewBinding
import com.selrivio.inappmarket.databinding.IamStoreHeaderViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Popup for one client inventory item (board, avatar …): its picture, title and description, and
 * either its price (a tap redeems it with gems, or with ads when the item can be earned that way)
 * or its owned mark.
 */
open class IAMInventoryProductPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    companion object {
        const val SCREEN_NAME = "IAMInventoryProductPopupView"

        /**
         * Shows the popup for [userProduct] in [rootView]. [showHeaderView] shows the popup's own
         * gem header (off inside the store, whose header stays visible); [selectedCurrency] is the
         * currency a price tap pays with (by default ads when the item can be earned with ads,
         * else gems).
         */
        fun checkAndShowInventoryProductPopupView(
            userProduct: IAMUserProduct, activity: Activity, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String, showHeaderView: Boolean,
            selectedCurrency: IAMCurrency? = null
        ): Boolean = showPopup(
            R.layout.iam_inventory_product_popup_view, userProduct, activity, rootView,
            callback, source, showHeaderView, selectedCurrency
        )

        internal fun showPopup(
            layoutId: Int, userProduct: IAMUserProduct, activity: Activity, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String, showHeaderView: Boolean,
            selectedCurrency: IAMCurrency?
        ): Boolean {
            val popupView = LayoutInflater.from(activity)
                .inflate(layoutId, rootView, false) as IAMInventoryProductPopupView
            popupView.onCreateView(callback, userProduct, source, showHeaderView, selectedCurrency)
            PopupViewUtils.showPopupView(rootView, popupView)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductPopup_Shown", "IAM_InvProductPopup",
                "IAM_PopupShown_${userProduct.productId}", "IAM_InvProductPopup_Shown_$source"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    internal lateinit var userProduct: IAMUserProduct
    private lateinit var source: String
    private lateinit var currency: IAMCurrency

    // The views both layouts (this one and V2) have; bindViews fills them.
    internal lateinit var clInventoryProductRoot: View
    internal lateinit var storeHeaderView: IamStoreHeaderViewBinding
    internal lateinit var ivInventoryProductClose: ImageView
    internal lateinit var ivInventoryProduct: ImageView
    internal lateinit var tvInventoryProduct: TextView
    internal lateinit var tvInventoryProductDescription: TextView
    internal lateinit var llGemsCurrency: View
    internal lateinit var ivGemsCurrency: ImageView
    internal lateinit var tvGemsCurrency: TextView
    internal lateinit var llInventoryProductPurchased: View
    internal lateinit var ivInventoryProductPurchased: ImageView
    internal lateinit var tvInventoryProductPurchased: TextView
    internal lateinit var loaderView: IamLoaderViewBinding

    internal open fun bindViews() {
        val binding = IamInventoryProductPopupViewBinding.bind(this)
        clInventoryProductRoot = binding.clInventoryProductRoot
        storeHeaderView = binding.storeHeaderView
        ivInventoryProductClose = binding.ivInventoryProductClose
        ivInventoryProduct = binding.ivInventoryProduct
        tvInventoryProduct = binding.tvInventoryProduct
        tvInventoryProductDescription = binding.tvInventoryProductDescription
        llGemsCurrency = binding.llGemsCurrency
        ivGemsCurrency = binding.ivGemsCurrency
        tvGemsCurrency = binding.tvGemsCurrency
        llInventoryProductPurchased = binding.llInventoryProductPurchased
        ivInventoryProductPurchased = binding.ivInventoryProductPurchased
        tvInventoryProductPurchased = binding.tvInventoryProductPurchased
        loaderView = binding.inventoryPopupLoaderView
        binding.clInventoryProductPopup.background =
            resources.getDrawable(userProduct.productType.productPopupBG())
    }

    internal fun onCreateView(
        callback: IAMStoreViewCallback, userProduct: IAMUserProduct, source: String,
        showHeaderView: Boolean, selectedCurrency: IAMCurrency?
    ) {
        super.onCreateView(SCREEN_NAME)
        this.callback = callback
        this.userProduct = userProduct
        this.source = source
        this.currency = selectedCurrency
            ?: if (userProduct.isWatchAdCurrencyAvailable) IAMCurrency.WATCH_AD else IAMCurrency.GEMS
        bindViews()

        // An ad may be needed for this item, so one is requested up front.
        if (currency == IAMCurrency.WATCH_AD) {
            callback.iamLoadRewardAd()
        }

        ivInventoryProductClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))
        // Empty listeners make the root and the loader swallow taps meant for views beneath.
        clInventoryProductRoot.setOnClickListener { }
        loaderView.clLoaderView.setOnClickListener { }
        loaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        hideLoaderView()

        loadHeaderView(storeHeaderView)
        storeHeaderView.root.visibility = if (showHeaderView) VISIBLE else GONE

        tvInventoryProduct.typeface = theme.fontTypeface
        tvInventoryProductDescription.typeface = theme.fontTypeface
        tvGemsCurrency.typeface = theme.fontTypeface
        tvInventoryProductPurchased.typeface = theme.fontTypeface

        ivInventoryProduct.setImageDrawable(resources.getDrawable(userProduct.productImage))
        tvInventoryProduct.text = userProduct.productTitle
        tvInventoryProductDescription.text = userProduct.product.description
        populatePurchaseDetails()

        llGemsCurrency.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductPopup_Click", "IAM_InvProductPopup_c${currency.id()}",
                "IAM_InvProductPopup_Click_${this.userProduct.productId}",
                "IAM_InvProductPopup_Click_$source"
            )
            showLoaderView()
            initiateRedeem(this.userProduct.product, currency, source, object : IAMRedeemRequestViewCallback {
                override fun onRedeemSuccess() {
                    reloadView()
                }

                // The user has been told already (insufficient-gems toast), the popup stays.
                override fun onRedeemFailure(error: IAMTransactionRequestError) {
                }
            })
        }

        ivInventoryProductClose.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductPopup_Close", "IAM_InvProductPopup",
                "IAM_InvProductPopup_Close_${this.userProduct.productId}",
                "IAM_InvProductPopup_Close_$source"
            )
            onCloseView(SCREEN_NAME)
        }

        attachGemsCollectAnimView(this)
    }

    /**
     * An owned item shows its owned mark; otherwise the price: the ads still to watch when it is
     * paid with ads and the balance does not cover it, else the price in gems.
     */
    private fun populatePurchaseDetails() {
        if (userProduct.isPurchased) {
            llGemsCurrency.visibility = GONE
            llInventoryProductPurchased.visibility = VISIBLE
            ivInventoryProductPurchased.setImageResource(R.drawable.ic_purchased)
            tvInventoryProductPurchased.text = resources.getString(R.string.purchased)
        } else {
            llGemsCurrency.visibility = VISIBLE
            llInventoryProductPurchased.visibility = GONE
            if (currency == IAMCurrency.WATCH_AD && availableGems < userProduct.product.price) {
                ivGemsCurrency.setImageResource(R.drawable.ic_watch)
                tvGemsCurrency.text = userProduct.watchAdFormattedPrice
            } else {
                ivGemsCurrency.setImageResource(R.drawable.ic_gem)
                tvGemsCurrency.text = userProduct.gemsFormattedPrice
            }
        }
    }

    override fun showLoaderView() {
        loaderView.clLoaderView.visibility = VISIBLE
        loaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        loaderView.clLoaderView.visibility = INVISIBLE
        loaderView.pbLoaderView.stopAnimation()
    }

    override fun isViewActive(): Boolean = parent != null

    /** Re-reads the item, so an item just redeemed (or ads just watched) shows its new state. */
    override fun reloadView() {
        val freshProduct = IAMHelperService
            .getClientSupportedInventoryProductByProductId(userProduct.productId) ?: return
        userProduct = freshProduct
        populatePurchaseDetails()
    }

    override fun onDataRefreshed() {
        animateGems(false)
        reloadView()
    }

    /**
     * Back cancels an ad being watched for the item; while a redeem is being written it is
     * ignored; otherwise it closes the popup.
     */
    override fun onBackPressed() {
        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS ||
            purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }
        if (redeemRequestState != RedeemRequestState.IN_PROCESS) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductPopup_Close", "IAM_InvProductPopup",
                "IAM_InvProductPopup_Close_${userProduct.productId}",
                "IAM_InvProductPopup_Close_$source"
            )
            onCloseView(SCREEN_NAME)
        }
    }
}
