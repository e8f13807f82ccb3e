/*
 * Supplies a second layout for the marketing popup. Its companion calls the parent's showPopup
 * with the V2 layout id, so the owned-item check, filling, showing and analytics are all
 * inherited. bindViews fills the same inherited view fields from the V2 binding.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductMarketingPopupViewV2Binding

/**
 * Full-screen form of [IAMInventoryProductMarketingPopupView] (boards, when the client asks for
 * full-screen product popups); same behaviour, layout without the card background.
 */
class IAMInventoryProductMarketingPopupViewV2(context: Context, attributeSet: AttributeSet?) :
    IAMInventoryProductMarketingPopupView(context, attributeSet) {

    /**
     * The V2 layout's root must be this class, because showPopup casts the inflated view.
     */
    companion object {
        fun checkAndShowInventoryProductPopupView(
            product: IAMUserProduct, message: String, activity: Activity, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String
        ): Boolean = showPopup(
            R.layout.iam_inventory_product_marketing_popup_view_v2, product, message, activity,
            rootView, callback, source
        )
    }

    /**
     * This override fills the same fields as the parent but sets no popup background, and it does
     * not read userProduct.
     */
    override fun bindViews() {
        val binding = IamInventoryProductMarketingPopupViewV2Binding.bind(this)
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
    }
}
