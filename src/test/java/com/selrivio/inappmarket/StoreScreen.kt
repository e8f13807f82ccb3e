package com.selrivio.inappmarket

import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamStoreInventoryViewBinding
import com.selrivio.inappmarket.databinding.IamStoreViewBinding
import com.selrivio.inappmarket.ui.store.IAMStoreView
import com.selrivio.inappmarket.ui.store.adapter.InventoryProductAdapter

/** The store opened from Home, as the store tests meet it. */
object StoreScreen {

    fun gems() = SelriVioSDK.getInstance().getAvailableGems()

    /** Brings the balance to [balance] with gems bought earlier, recorded as billing records a consumed gem pack. */
    fun ownGems(balance: Long) = IAMTransactionDao.insertAllTransactions(listOf(IAMTransaction("GPA.test", "gems_pack_1",
        "token", balance - gems(), false, 0, IAMTransactionType.PURCHASE, IAMTransactionState.CONSUMED,
        System.currentTimeMillis(), 0L, 107, 1)))

    /** The store shown in Home's popup container. */
    fun store(home: HomeActivity) = IamStoreViewBinding.bind(FromHome.find<IAMStoreView>(home.binding.popupView)!!)

    /** Taps Home's shop icon. */
    fun open(home: HomeActivity): IamStoreViewBinding {
        home.binding.ivShopIcon.performClick()
        settle()
        return store(home)
    }

    /** The store row of an inventory item (a board, an avatar), at its place in the store's list. */
    fun row(store: IamStoreViewBinding, productId: String): InventoryProductAdapter.ProductViewHolder {
        val type = IAMHelperService.getClientSupportedInventoryProductByProductId(productId)!!.productType
        val section = (0 until store.llStoreInventory.childCount)
            .mapNotNull { runCatching { IamStoreInventoryViewBinding.bind(store.llStoreInventory.getChildAt(it)) }.getOrNull() }
            .single { it.tvInventoryHeading.text == type.storeHeading(store.root.context) }
        val index = IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(type).indexOfFirst { it.productId == productId }
        return section.rvInventoryItems.findViewHolderForAdapterPosition(index) as InventoryProductAdapter.ProductViewHolder
    }
}
