package com.selrivio.inappmarket

import android.view.View
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.inappmarket.StoreScreen.gems
import com.selrivio.inappmarket.StoreScreen.row
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.databinding.IamInventoryProductPopupViewV2Binding
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupViewV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A board redeemed with gems in the store opened from Home: with too few gems the store says so
 * and records nothing; with enough, the board's popup redeems it (a REDEEM, balance lowered).
 */
@RunWith(RobolectricTestRunner::class)
class StoreRedeemTest {

    @Test
    fun boardRefusedWithTooFewGemsAndRedeemedWithEnough() {
        val home = FromHome.start()
        StoreScreen.ownGems(120)
        val store = StoreScreen.open(home)

        row(store, "product_board_3").llProductPrice.performClick()   // 125 gems
        settle(1000)
        assertTrue(FromHome.showsText(home.window.decorView, home.getString(R.string.insufficient_gems)))
        assertNull(IAMTransactionDao.getOneTimeTransactionByProductId("product_board_3"))

        row(store, "product_board_2").llProductPrice.performClick()   // 100 gems
        settle(1000)
        val popup = IamInventoryProductPopupViewV2Binding.bind(store.storePopupView.getChildAt(0) as IAMInventoryProductPopupViewV2)
        popup.llGemsCurrency.performClick()
        settle()
        assertEquals(View.VISIBLE, popup.llInventoryProductPurchased.visibility)
        assertEquals(IAMTransactionType.REDEEM, IAMTransactionDao.getOneTimeTransactionByProductId("product_board_2")!!.transactionType())
        assertEquals(20L, gems())
        assertEquals("20", store.storeHeaderView.tvStoreHeaderGemsCount.text.toString())
    }
}
