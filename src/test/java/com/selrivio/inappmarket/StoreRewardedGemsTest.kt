package com.selrivio.inappmarket

import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.inappmarket.StoreScreen.gems
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The store's watch-ad path: an avatar the balance does not cover is offered for ads, and the
 * rewarded ad (ads stand-in) credits the watch-ad product's gems to the balance.
 */
@RunWith(RobolectricTestRunner::class)
class StoreRewardedGemsTest {

    @Test
    fun rewardedAdCreditsTheGemsAnAvatarLacks() {
        val home = FromHome.start()
        StoreScreen.ownGems(40)
        val store = StoreScreen.open(home)
        val avatar = StoreScreen.row(store, "product_avatar_13")   // 50 gems, or ads for the rest
        assertEquals(R.drawable.ic_watch, shadowOf(avatar.ivProductPrice.drawable).createdFromResId)

        avatar.llProductPrice.performClick()
        // the rewarded ad (ads stand-in) credits the watch-ad product's 10 gems
        assertTrue(settle(10_000) { gems() == 50L })
        assertEquals(IAMTransactionType.PURCHASE, IAMTransactionDao.getAllActiveTransactions().last().transactionType())
        assertEquals("gems_watch_ad", IAMTransactionDao.getAllActiveTransactions().last().productId)
    }
}
