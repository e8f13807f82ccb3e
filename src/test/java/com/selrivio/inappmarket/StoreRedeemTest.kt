/*
 * Tests gem redemption of boards in the store opened from Home. The first test seeds 120 gems
 * before the store opens. It taps a 125-gem board's price and expects the insufficient-gems text
 * and no recorded transaction. It then taps a 100-gem board, whose popup appears in the store's
 * popup container, pays with gems there, and checks the REDEEM record and the new balance. The
 * second test calls the redeem service directly twice without settling in between. It checks that
 * each call's callback receives its own answer, in call order.
 */
package com.selrivio.inappmarket

import android.app.Activity
import android.view.View
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.inappmarket.StoreScreen.gems
import com.selrivio.inappmarket.StoreScreen.row
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMHelperService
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

        // 120 gems is less than the 125 this board costs, so the price tap takes the refusal
        // branch.
        row(store, "product_board_3").llProductPrice.performClick()   // 125 gems
        settle(1000)
        assertTrue(FromHome.showsText(home.window.decorView, home.getString(R.string.insufficient_gems)))
        // The lookup is by product id, so a null here means the refused redeem recorded nothing.
        assertNull(IAMTransactionDao.getOneTimeTransactionByProductId("product_board_3"))

        row(store, "product_board_2").llProductPrice.performClick()   // 100 gems
        settle(1000)
        // The popup is taken as the first child of the store's popup container; the cast fails if
        // any other view sits there.
        val popup = IamInventoryProductPopupViewV2Binding.bind(store.storePopupView.getChildAt(0) as IAMInventoryProductPopupViewV2)
        popup.llGemsCurrency.performClick()
        settle()
        assertEquals(View.VISIBLE, popup.llInventoryProductPurchased.visibility)
        assertEquals(IAMTransactionType.REDEEM, IAMTransactionDao.getOneTimeTransactionByProductId("product_board_2")!!.transactionType())
        // 120 seeded minus the board's 100 leaves 20, both in the SDK and in the store header
        // below.
        assertEquals(20L, gems())
        assertEquals("20", store.storeHeaderView.tvStoreHeaderGemsCount.text.toString())
    }

    @Test
    fun backToBackRedeemsEachGetTheirOwnResult() {
        val home = FromHome.start()
        // No gems are seeded in this test, so the 250-gem board is out of reach for both calls.
        val board = IAMHelperService.getClientSupportedInventoryProductByProductId("product_board_8")!!.product   // 250 gems
        val results = mutableListOf<String>()
        // Each callback tags its results with its own tap name, so the two answers can be told
        // apart in the shared list.
        fun redeem(tap: String) = IAMGemsRedeemService.initiateRedeem(IAMGemsRedeemRequest(board, "test"),
            object : IAMRedeemRequestCallback {
                override fun requestingActivity(): Activity = home
                override fun isActiveRequest() = true
                override fun onRedeemRequestFailed(error: IAMTransactionRequestError) { results += "$tap $error" }
                override fun onRedeemRequestFinished() { results += "$tap finished" }
            })

        // a second tap before the first one's answer has reached the main thread
        redeem("first")
        redeem("second")
        // A single settle delivers both answers; the expected list also fixes their order, first
        // before second.
        settle()
        assertEquals(listOf("first INSUFFICIENT_BALANCE", "second INSUFFICIENT_BALANCE"), results)
    }
}
