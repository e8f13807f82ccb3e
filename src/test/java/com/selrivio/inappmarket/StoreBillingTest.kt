package com.selrivio.inappmarket

import android.view.View
import app.iap.StoreFacade
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.inappmarket.StoreScreen.gems
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.databinding.IamStoreInventoryViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A gem pack bought in the store goes through the real billing library, which here (no Play store)
 * answers unpaid: the balance stays, and the store offers only what billing confirmed.
 */
@RunWith(RobolectricTestRunner::class)
class StoreBillingTest {

    @Test
    fun gemsPurchaseThroughBillingLeavesTheBalance() {
        val home = FromHome.start()
        StoreScreen.ownGems(30)
        // the store opened on a gem pack (as after signing in to buy it) starts its billing flow
        val pack = IAMProductDao.getProductById("gems_pack_2")!!
        StoreFacade.showGemsStoreForProduct(home, home.binding.popupView, pack, home, "test")
        settle(5000)
        val store = StoreScreen.store(home)

        assertEquals(30L, gems())
        assertTrue(IAMTransactionDao.getAllActiveTransactions().none { it.productId == pack.productId })
        assertEquals(View.INVISIBLE, store.storeLoaderView.clLoaderView.visibility)
        assertEquals("30", store.storeHeaderView.tvStoreHeaderGemsCount.text.toString())
        // no real-money pack is offered (billing confirmed none): only the gem offer paid with an ad
        // (the daily rewards are REWARDS, not in the grid)
        val gemsSection = IamStoreInventoryViewBinding.bind(store.llStoreInventory.getChildAt(0))
        assertEquals(IAMProductType.GEMS.storeHeading(home), gemsSection.tvInventoryHeading.text)
        assertEquals(1, gemsSection.rvInventoryItems.adapter!!.itemCount)
    }
}
