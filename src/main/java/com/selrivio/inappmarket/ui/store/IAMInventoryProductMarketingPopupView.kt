/*
 * Shows a popup that offers one inventory item the user does not own yet, under a marketing
 * message. The companion's showPopup refuses an owned item, inflates the given layout, casts it to
 * this class, fills it through onCreateView, hands it to PopupViewUtils and logs the impression.
 * onCreateView stores the callback, item, source and currency, binds views through the overridable
 * bindViews and wires the CTA to initiateRedeem, whose success closes the popup. reloadView
 * re-reads the item from IAMHelperService after data refreshes and closes the popup once the item
 * is owned, or else redraws the CTA.
 */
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
import com.selrivio.inappmarket.databinding.IamInventoryProductMarketingPopupViewBinding
import com.selrivio.inappmarket.databinding.IamLoaderViewBinding
import com.selrivio.inappmarket.databinding.IamStoreHeaderViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Popup offering one unowned inventory item under a marketing title: its picture and name and a
 * CTA that earns it with ads (progress "earned/needed"), or redeems it with gems when it cannot be
 * earned with ads. It closes once the item is owned.
 */
open class IAMInventoryProductMarketingPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    companion object {
        /**
         * Passed to super.onCreateView, to every onCloseView call and to the screen tracker, so
         * this class and V2 report under the same name.
         */
        const val SCREEN_NAME = "IAMInvProductMPopupView"

        /** Shows the popup; an item already owned is not offered (false, nothing shown). */
        fun checkAndShowInventoryProductPopupView(
            product: IAMUserProduct, message: String, activity: Activity, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String
        ): Boolean = showPopup(
            R.layout.iam_inventory_product_marketing_popup_view, product, message, activity,
            rootView, callback, source
        )

        /**
         * Internal so that V2's companion can reuse it with its own layout; the cast fails with
         * ClassCastException unless the layout's root is this class or a subclass.
         */
        internal fun showPopup(
            layoutId: Int, product: IAMUserProduct, message: String, activity: Activity,
            rootView: ViewGroup, callback: IAMStoreViewCallback, source: String
        ): Boolean {
            // Checked before anything is inflated, so an owned item causes no view, no analytics
            // event and a false result.
            if (product.isPurchased) {
                return false
            }
            // attachToRoot is false, so the inflater does not add the view to rootView; showing it
            // is left to PopupViewUtils.showPopupView below.
            val popupView = LayoutInflater.from(activity)
                .inflate(layoutId, rootView, false) as IAMInventoryProductMarketingPopupView
            // The popup is filled before it is shown, so it never appears with empty views.
            popupView.onCreateView(callback, product, message, source)
            PopupViewUtils.showPopupView(rootView, popupView)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductMPopup_Shown", "IAM_InvProductMPopup",
                "IAM_PopupShown_${product.productId}", "IAM_InvProductMPopup_Shown_$source"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    /**
     * Replaced by reloadView with a fresh copy; click handlers read it when clicked, not when
     * created.
     */
    internal lateinit var userProduct: IAMUserProduct
    private lateinit var source: String
    /**
     * Chosen once in onCreateView; reloadView never changes it, even if the refreshed item's ad
     * availability differs.
     */
    private lateinit var currency: IAMCurrency

    // The views both layouts (this one and V2) have; bindViews fills them.
    internal lateinit var clInventoryProductRoot: View
    internal lateinit var storeHeaderView: IamStoreHeaderViewBinding
    internal lateinit var ivInventoryProductClose: ImageView
    internal lateinit var ivInventoryProduct: ImageView
    internal lateinit var tvInventoryProduct: TextView
    internal lateinit var tvInventoryProductDescription: TextView
    internal lateinit var llWatchAd: View
    internal lateinit var watchAdImage: ImageView
    internal lateinit var tvWatchAdCTA: TextView
    internal lateinit var loaderView: IamLoaderViewBinding

    /**
     * Open so that V2 can bind its own layout into the same fields. It reads userProduct, so
     * userProduct must already be set when it runs.
     */
    internal open fun bindViews() {
        val binding = IamInventoryProductMarketingPopupViewBinding.bind(this)
        clInventoryProductRoot = binding.clInventoryProductRoot
        storeHeaderView = binding.storeHeaderView
        ivInventoryProductClose = binding.ivInventoryProductClose
        ivInventoryProduct = binding.ivInventoryProduct
        tvInventoryProduct = binding.tvInventoryProduct
        tvInventoryProductDescription = binding.tvInventoryProductDescription
        llWatchAd = binding.llWatchAd
        watchAdImage = binding.watchAdImage
        tvWatchAdCTA = binding.tvWatchAdCTA
        loaderView = binding.inventoryPopupLoaderView
        // The card background depends on the product type; V2's override leaves this step out.
        binding.clInventoryProductPopup.background =
            resources.getDrawable(userProduct.productType.productPopupBG())
    }

    internal fun onCreateView(
        callback: IAMStoreViewCallback, userProduct: IAMUserProduct, message: String, source: String
    ) {
        super.onCreateView(SCREEN_NAME)
        this.callback = callback
        this.userProduct = userProduct
        this.source = source
        // Ads are the currency whenever the item reports it can be earned with ads; for example,
        // isWatchAdCurrencyAvailable = false gives GEMS.
        this.currency =
            if (userProduct.isWatchAdCurrencyAvailable) IAMCurrency.WATCH_AD else IAMCurrency.GEMS
        // Runs only after userProduct is assigned, because the base binding reads
        // userProduct.productType.
        bindViews()

        // A reward ad is requested only for the ad currency; gem redemption needs none.
        if (currency == IAMCurrency.WATCH_AD) {
            callback.iamLoadRewardAd()
        }

        ivInventoryProductClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))
        // Empty listeners make the root and the loader swallow taps meant for views beneath.
        clInventoryProductRoot.setOnClickListener { }
        loaderView.clLoaderView.setOnClickListener { }
        loaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        // The loader starts hidden; showLoaderView makes it visible again only when the CTA is
        // tapped.
        hideLoaderView()
        // The gem header is always shown here; this popup has no switch to hide it.
        loadHeaderView(storeHeaderView)

        tvInventoryProduct.typeface = theme.fontTypeface
        tvInventoryProductDescription.typeface = theme.fontTypeface
        tvWatchAdCTA.typeface = theme.fontTypeface

        ivInventoryProduct.setImageDrawable(resources.getDrawable(userProduct.productImage))
        // The caller's marketing message takes the title slot, and the item's own title moves to
        // the description slot.
        tvInventoryProduct.text = message
        tvInventoryProductDescription.text = userProduct.productTitle
        // Must follow bindViews and the currency choice, because it reads the CTA views, currency
        // and availableGems.
        populateCTA()

        // The analytics label includes the currency id, so ad and gem taps are logged separately.
        llWatchAd.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductMPopup_Click", "IAM_InvProductMPopup_c${currency.id()}",
                "IAM_InvProductMPopup_Click_${this.userProduct.productId}",
                "IAM_InvProductMPopup_Click_$source"
            )
            showLoaderView()
            // On success the popup closes. On failure the loader is not hidden in this class.
            initiateRedeem(this.userProduct.product, currency, source, object : IAMRedeemRequestViewCallback {
                override fun onRedeemSuccess() {
                    onCloseView(SCREEN_NAME)
                }

                // The user has been told already (insufficient-gems toast), the popup stays.
                override fun onRedeemFailure(error: IAMTransactionRequestError) {
                }
            })
        }

        ivInventoryProductClose.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductMPopup_Close", "IAM_InvProductMPopup",
                "IAM_InvProductMPopup_Close_${this.userProduct.productId}",
                "IAM_InvProductMPopup_Close_$source"
            )
            onCloseView(SCREEN_NAME)
        }

        // Called last, after all views are bound and populated.
        attachGemsCollectAnimView(this)
    }

    /** "Watch ad earned/needed" while ads are the way to the item, else its price in gems. */
    private fun populateCTA() {
        // With ads as the currency, the CTA shows ad progress only while the balance is below the
        // price. For example, 30 gems against a price of 50 shows the watch-ad progress, while 60
        // gems shows the gem price. Only the label changes; the tap still passes the stored
        // currency.
        if (currency == IAMCurrency.WATCH_AD && availableGems < userProduct.product.price) {
            watchAdImage.setImageResource(R.drawable.ic_watch)
            // The label is the localized watch-ad text, then a space, then the item's
            // watchAdProgress string.
            tvWatchAdCTA.text =
                "${resources.getString(R.string.watch_ad)} ${userProduct.watchAdProgress}"
        } else {
            watchAdImage.setImageResource(R.drawable.ic_gem)
            tvWatchAdCTA.text = userProduct.gemsFormattedPrice
        }
    }

    override fun showLoaderView() {
        loaderView.clLoaderView.visibility = VISIBLE
        loaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        // INVISIBLE rather than GONE keeps the loader's space in the layout. The animation is
        // stopped as well.
        loaderView.clLoaderView.visibility = INVISIBLE
        loaderView.pbLoaderView.stopAnimation()
    }

    /**
     * The popup counts as active only while it is attached to a parent.
     */
    override fun isViewActive(): Boolean = parent != null

    /** Re-reads the item after ads were watched; an item now owned closes the popup. */
    override fun reloadView() {
        // If the item can no longer be found, the method returns early and keeps the old item and
        // CTA.
        val freshProduct = IAMHelperService
            .getClientSupportedInventoryProductByProductId(userProduct.productId) ?: return
        userProduct = freshProduct
        // Owning the item ends the popup's purpose, so it closes instead of redrawing.
        if (freshProduct.isPurchased) {
            onCloseView(SCREEN_NAME)
        } else {
            populateCTA()
        }
    }

    override fun onDataRefreshed() {
        // The gem animation runs even when the popup is detached; only the reload needs the popup
        // to still be attached.
        animateGems(false)
        if (isViewActive()) {
            reloadView()
        }
    }

    /**
     * Back cancels an ad being watched for the item; while a redeem is being written it is
     * ignored; otherwise it closes the popup.
     */
    override fun onBackPressed() {
        // An ad in progress or a purchase in process is cancelled and the loader is hidden; the
        // method then returns without closing the popup.
        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS ||
            purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }
        // While a redeem is IN_PROCESS, back does nothing at all: no event is sent and the popup
        // does not close.
        if (redeemRequestState != RedeemRequestState.IN_PROCESS) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvProductMPopup_Close", "IAM_InvProductMPopup",
                "IAM_InvProductMPopup_Close_${userProduct.productId}",
                "IAM_InvProductMPopup_Close_$source"
            )
            onCloseView(SCREEN_NAME)
        }
    }
}
