/*
 * Shows a modal popup that offers the remove-ads purchase. The companion's
 * checkAndShowRemoveAdsPopupView inflates it and attaches it only when ads are not yet removed.
 * onCreateView stores the callback and the two sources, binds the layout, applies the theme and
 * hands off to loadProductDetails. If no product is loaded yet, loadProductDetails shows the
 * loader, queries the products and calls itself again once a product exists. The main CTA starts a
 * purchase, and every async callback first checks isViewActive, so a popup that was already closed
 * is left alone.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMRemoveAdsSecondaryActionViewCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamRemoveAdsPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

internal class IAMRemoveAdsPopupView(context: Context, attributeSet: AttributeSet?)
    : IAMView(context, attributeSet) {

    /**
     * These values are the callingSource codes; ADMOB_CONSENT_FALLBACK switches the popup to its
     * consent layout with a secondary action.
     */
    companion object {
        const val INAPP_CTA_CLICK = 1
        const val APP_OPEN_POPUP = 2
        const val ADMOB_CONSENT_FALLBACK = 3

        const val SCREEN_NAME = "IAMRemoveAdsPopupView"

        /**
         * Returns true only when the popup was attached and its analytics were sent, so a caller
         * can fall through to other UI on false.
         */
        fun checkAndShowRemoveAdsPopupView(activity: Activity,
                                           rootView: ViewGroup,
                                           callback: IAMStoreViewCallback,
                                           callingSource: Int,
                                           source: String) : Boolean {

            if (IAMHelperService.isRemoveAdsPurchased()) {
                return false
            }

            val product = IAMHelperService.removeAdsProduct()

            // Only the app-open case needs a loaded product up front; other sources pass a null
            // product on, and the view fetches it behind its loader.
            if (callingSource == APP_OPEN_POPUP && product == null) {
                return false
            }

            // The cast requires the layout's root to be this class; attachToRoot is false because
            // PopupViewUtils adds the view itself.
            val view = LayoutInflater.from(activity).inflate(R.layout.iam_remove_ads_popup_view, rootView, false)
            (view as IAMRemoveAdsPopupView).onCreateView(callback, product, callingSource, source)
            PopupViewUtils.showPopupView(rootView, view)

            IAMGoogleAnalytics.sendCustomEvent("IAM_RemoveAds_PopupShown",
                    "IAM_RemoveAds",
                    "IAM_PopupShown",
                    "IAM_RemoveAds_PopupShown_$source")

            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    private lateinit var removeAdsViewBinding: IamRemoveAdsPopupViewBinding
    private lateinit var source: String
    /**
     * Stays INAPP_CTA_CLICK until onCreateView overwrites it with the caller's value.
     */
    private var callingSource = 1

    /**
     * With a null product it only starts a query and returns; otherwise it fills the views, so at
     * most one extra pass follows the query.
     */
    private fun loadProductDetails(removeAdsProduct: IAMProduct?) {

        if (removeAdsProduct == null) {

            showLoaderView()

            SelriVioSDK.getInstance().iamGoogleService().requestToQueryProductDetails(object : IAMGoogleService.ProductQueryRequestCallback {
                override fun onProductQueryFinished() {
                    // The popup may have been closed while the query ran, and touching a detached
                    // view is skipped.
                    if (isViewActive()) {
                        val removeAdsProduct = IAMHelperService.removeAdsProduct()
                        if (removeAdsProduct != null) {
                            loadProductDetails(removeAdsProduct)
                        } else {
                            // The query finished but there is still no remove-ads product, so
                            // there is nothing to offer and the popup closes.
                            onCloseView(SCREEN_NAME)
                        }
                    }
                }
            })

            return
        }
        hideLoaderView()
        removeAdsViewBinding.ivRemoveAds.visibility = View.VISIBLE
        removeAdsViewBinding.tvRemoveAdsTitle.visibility = View.VISIBLE

        removeAdsViewBinding.tvRemoveAdsCTA.visibility = View.VISIBLE

        // In the consent fallback the product title is replaced by fixed strings and the bonus row
        // is hidden, but the CTA still purchases the same product.
        if (callingSource == ADMOB_CONSENT_FALLBACK) {
            removeAdsViewBinding.tvSecondaryActionCTA.visibility = View.VISIBLE
            removeAdsViewBinding.tvRemoveAdsSecondaryMessage.visibility = View.VISIBLE
            removeAdsViewBinding.llExtraGems.visibility = View.GONE
            removeAdsViewBinding.tvRemoveAdsTitle.text = resources.getString(R.string.alert)
            removeAdsViewBinding.tvRemoveAdsSecondaryMessage.text = resources.getString(R.string.give_ad_consent_message)
            removeAdsViewBinding.tvRemoveAdsCTA.text = resources.getString(R.string.remove_ads)
            removeAdsViewBinding.tvSecondaryActionCTA.text = resources.getString(R.string.give_ad_consent)

            removeAdsViewBinding.tvSecondaryActionCTA.setOnClickListener {
                // The refresh callback registered under "IAM_" plus the screen name is dropped
                // before control passes to the caller. A plain IAMStoreViewCallback only gets the
                // popup closed.
                if (callback is IAMRemoveAdsSecondaryActionViewCallback) {
                    SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback("IAM_$SCREEN_NAME")
                    (callback as IAMRemoveAdsSecondaryActionViewCallback).onSecondaryCTAClick()
                } else {
                    onCloseView(SCREEN_NAME)
                }
                IAMGoogleAnalytics.sendCustomEvent("IAM_RemoveAds_SecondaryActionClick",
                        "IAM_RemoveAds",
                        "IAM_PopupClose",
                        "IAM_RemoveAds_SecondaryActionClick_$source")
            }

        } else {
            removeAdsViewBinding.tvSecondaryActionCTA.visibility = View.GONE
            removeAdsViewBinding.tvRemoveAdsSecondaryMessage.visibility = View.GONE
            removeAdsViewBinding.tvRemoveAdsTitle.text = removeAdsProduct.title
            removeAdsViewBinding.tvRemoveAdsCTA.text = removeAdsProduct.formattedPrice

            // Shows the combined bonus, for example a quantity of 100 plus an extra of 20 gives
            // "+" followed by the formatted 120 and the "free" text. A sum of zero or less hides
            // the row.
            if (removeAdsProduct.quantity + removeAdsProduct.extraQuantity > 0) {
                removeAdsViewBinding.llExtraGems.visibility = View.VISIBLE
                removeAdsViewBinding.tvGemsQuantity.text = "+${
                    IAMUIUtils.getFormattedNumber(removeAdsProduct.quantity + removeAdsProduct.extraQuantity)
                } ${resources.getString(R.string.free)}"
            } else {
                removeAdsViewBinding.llExtraGems.visibility = View.GONE
            }

        }

        // A known bundled drawable is used directly; otherwise the image is loaded from a folder
        // chosen by the device's resolution.
        if (!IAMProductImageDrawable.isUnknown(removeAdsProduct.imageDrawable)) {
            removeAdsViewBinding.ivRemoveAds.setImageDrawable(resources.getDrawable(IAMProductImageDrawable
                    .drawableId(removeAdsProduct.imageDrawable)))
        } else {
            IAMImageUtils.loadIAPProductImage(context, removeAdsViewBinding.ivRemoveAds, removeAdsProduct,
                    IAMConstants.iamProductImageFolderPath(IAMUIUtils.deviceResolution(context)))
        }

        removeAdsViewBinding.tvRemoveAdsCTA.setOnClickListener {
            // The loader stays up, blocking the popup, until one of the purchase callbacks hides
            // it or closes the view.
            showLoaderView()
            IAMGoogleAnalytics.sendCustomEvent("IAM_RemoveAdsPopup_Click",
                    "IAM_RemoveAds",
                    "IAM_Click",
                    "IAM_RemoveAdsPopup_Click_$source")

            initiatePurchase(removeAdsProduct, "remove_ads_popup", object : IAMPurchaseRequestViewCallback {
                override fun onPurchaseSuccess() {
                    if (isViewActive()) {
                        onCloseView(SCREEN_NAME)
                    }
                }

                override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                    if (isViewActive()) {
                        hideLoaderView()
                        // An already-owned product closes the popup like a success. Any other
                        // error only hides the loader, so the user can retry.
                        if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                            onCloseView(SCREEN_NAME)
                        }
                    }
                }
            })
        }
    }

    override fun isViewActive(): Boolean {
        // The popup counts as active exactly while its root is still attached to a parent.
        return removeAdsViewBinding.root.parent != null
    }

    /**
     * This must run before any other member that touches removeAdsViewBinding, since that field is
     * lateinit and assigned here.
     */
    internal fun onCreateView(callback: IAMStoreViewCallback, removeAdsProduct: IAMProduct?, callingSource: Int, source: String) {
        super.onCreateView(SCREEN_NAME)

        this.callback = callback
        this.source = source
        this.callingSource = callingSource
        removeAdsViewBinding = IamRemoveAdsPopupViewBinding.bind(this)

        removeAdsViewBinding.ivRemoveAdsClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))
        removeAdsViewBinding.removeAdsPopupLoaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        // The empty listener makes the root clickable, so taps on the popup do not reach views
        // beneath it.
        removeAdsViewBinding.clRemoveAdsRoot.setOnClickListener {  }

        loadHeaderView(removeAdsViewBinding.storeHeaderView)

        removeAdsViewBinding.tvRemoveAdsTitle.typeface = theme.fontTypeface
        removeAdsViewBinding.tvRemoveAdsSecondaryMessage.typeface = theme.fontTypeface
        removeAdsViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        removeAdsViewBinding.tvRemoveAdsCTA.typeface = theme.fontTypeface
        removeAdsViewBinding.tvSecondaryActionCTA.typeface = theme.fontTypeface
        // Blocks taps on the popup's controls while the loader overlay is visible.
        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.setOnClickListener { }

        removeAdsViewBinding.ivRemoveAdsClose.setOnClickListener {
            onCloseView(SCREEN_NAME)
            IAMGoogleAnalytics.sendCustomEvent("IAM_RemoveAds_PopupClose",
                    "IAM_RemoveAds",
                    "IAM_PopupClose",
                    "IAM_RemoveAds_PopupClose_$source")
        }

        // Runs only after the binding, theme and listeners are set, because it may show the loader
        // or fill the views right away.
        loadProductDetails(removeAdsProduct)
        attachGemsCollectAnimView(removeAdsViewBinding.root)
    }

    /**
     * The popup refreshes nothing on data changes; the product query callback drives updates
     * instead.
     */
    override fun onDataRefreshed() {}

    override fun showLoaderView() {
        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.visibility = View.VISIBLE
        removeAdsViewBinding.removeAdsPopupLoaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        // INVISIBLE rather than GONE keeps the overlay's layout space.
        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.visibility = View.INVISIBLE
        removeAdsViewBinding.removeAdsPopupLoaderView.pbLoaderView.stopAnimation()
    }

    override fun onBackPressed() {
        // Back is ignored while a purchase is in progress, so the popup cannot be dismissed
        // mid-transaction. This close event carries no source suffix, unlike the close button's
        // event.
        if (purchaseRequestState != PurchaseRequestState.IN_PROCESS) {
            IAMGoogleAnalytics.sendCustomEvent("IAM_RemoveAds_PopupClose",
                    "IAM_RemoveAds",
                    "IAM_PopupClose",
                    "IAM_RemoveAds_PopupClose")
            onCloseView(SCREEN_NAME)
        }
    }
    override fun reloadView() {}
}
