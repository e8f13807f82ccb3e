/*
 * Supplies a second layout for the inventory product popup. Its companion forwards every argument,
 * including the optional currency, to the parent's showPopup with the V2 layout id, so all
 * behaviour is inherited. bindViews fills the inherited view fields from the V2 binding.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductPopupViewV2Binding

/**
 * Full-screen form of [IAMInventoryProductPopupView] (boards, when the client asks for full-screen
 * product popups); same behaviour, layout without the card background.
 */
class IAMInventoryProductPopupViewV2(context: Context, attributeSet: AttributeSet?) :
    IAMInventoryProductPopupView(context, attributeSet) {

    companion object {
        /**
         * A null selectedCurrency, the default, lets the parent choose ads or gems from the item.
         */
        fun checkAndShowInventoryProductPopupView(
            userProduct: IAMUserProduct, activity: Activity, rootView: ViewGroup,
            callback: IAMStoreViewCallback, source: String, showHeaderView: Boolean,
            selectedCurrency: IAMCurrency? = null
        ): Boolean = showPopup(
            R.layout.iam_inventory_product_popup_view_v2, userProduct, activity, rootView,
            callback, source, showHeaderView, selectedCurrency
        )
    }

    /**
     * Unlike the parent, this override sets no card background, so userProduct is not read here.
     * The layout still has to provide every view listed below.
     */
    override fun bindViews() {
        val binding = IamInventoryProductPopupViewV2Binding.bind(this)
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
    }
}
