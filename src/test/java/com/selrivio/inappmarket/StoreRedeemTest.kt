package com.selrivio.inappmarket

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.sdk.SdkTestSetup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The store's redeem rule, through IAMGemsRedeemService the way the store (IAMView.initiateRedeem)
 * calls it: a board or avatar bought with enough gems is recorded as a REDEEM and lowers the
 * balance; with too few gems it is refused and nothing is recorded.
 */
@RunWith(RobolectricTestRunner::class)
class StoreRedeemTest {
    private lateinit var database: IAMSDKDatabase

    @Before
    fun start() {
        SdkTestSetup.start()
        database = IAMSDKDatabase(ApplicationProvider.getApplicationContext())
        instanceField().set(null, database)
    }

    private fun instanceField() =
        IAMSDKDatabase::class.java.getDeclaredField("mInstance").apply { isAccessible = true }

    private fun item(id: String, type: IAMProductType, price: Long) =
        IAMProduct(id, id, null, "", "", 0, 0, 0, null, price, IAMCurrency.GEMS.id(), true,
            type.id(), IAMRewardType.UNKNOWN_REWARD.id(), IAMProductStatus.ACTIVE.id(), 1.0, 0L, 0, true)

    /** Redeems as the store does and returns the answer its callback got (null = finished). */
    private fun redeem(product: IAMProduct): IAMTransactionRequestError? {
        var finished = false
        var failure: IAMTransactionRequestError? = null
        IAMGemsRedeemService.initiateRedeem(IAMGemsRedeemRequest(product, "store"),
            object : IAMRedeemRequestCallback {
                override fun requestingActivity(): Activity = throw UnsupportedOperationException()
                override fun isActiveRequest() = true
                override fun onRedeemRequestFailed(error: IAMTransactionRequestError) {
                    failure = error
                }
                override fun onRedeemRequestFinished() {
                    finished = true
                }
            })
        shadowOf(Looper.getMainLooper()).idle()
        if (!finished) assertNotNull("the callback got no answer", failure)
        return failure
    }

    @Test
    fun itemIsRedeemedWithEnoughGemsAndRefusedWithTooFew() {
        IAMTransactionDao.insertAllTransactions(listOf(IAMTransaction("t1", "gems_100", "t1", 100,
            false, 0, IAMTransactionType.PURCHASE, IAMTransactionState.CONSUMED, 1000L, 0L, 107, 1)))
        assertEquals(100L, IAMHelperService.getAvailableGems())

        assertNull(redeem(item("board_wood", IAMProductType.BOARD, 60)))
        val redeemed = IAMTransactionDao.getOneTimeTransactionByProductId("board_wood")!!
        assertEquals(IAMTransactionType.REDEEM, redeemed.transactionType())
        assertEquals(60L, redeemed.quantity)
        assertEquals(40L, IAMHelperService.getAvailableGems())

        assertEquals(IAMTransactionRequestError.INSUFFICIENT_BALANCE,
            redeem(item("avatar_fox", IAMProductType.AVATARS, 50)))
        assertNull(IAMTransactionDao.getOneTimeTransactionByProductId("avatar_fox"))
        assertEquals(40L, IAMHelperService.getAvailableGems())
    }
}
