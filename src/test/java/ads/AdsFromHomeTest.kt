package ads

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.ads2.AdManager
import app.ads2.AdSpot
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.view.activity.SinglePlayerGamePlayActivity
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Ads as the app meets them from its normal start (splash, Home), through the ads stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsFromHomeTest {
    private val ctx get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Counts each interstitial shown (InterstitialAdManager adds to it on shown). */
    private fun monetizationScore() = IAMPrefDao.getIntValue(ctx, "pref_user_app_monetization_score")

    /** A game against the computer left through its finish path (requestGameFinish); true if it closed. */
    private fun finishGame(): Boolean {
        val game = Robolectric.buildActivity(SinglePlayerGamePlayActivity::class.java,
            Intent(ctx, SinglePlayerGamePlayActivity::class.java)).setup().get()
        settle()
        game.onBackPressed()
        settle()
        return game.isFinishing
    }

    @Test
    fun bannerOnHomeAndInterstitialAtGameFinishNotOnceRemoveAdsOwned() {
        val home = FromHome.start()
        // the start path's AdManager loads Home's banner (loadAds)
        assertSame(home.adManager, AdManager.getInstance())
        assertTrue(settle(5000) { FromHome.find<BannerAdView>(home.binding.bannerAdContainer)?.bannerAd != null })

        assertTrue(settle(10_000) { AdManager.getInstance().canShowInterstitial(AdSpot.GAME_FINISH) })
        val before = monetizationScore()
        assertTrue(finishGame())
        assertNotEquals("an interstitial was shown", before, monetizationScore())

        IAMTransactionDao.insertTransaction(IAMTransaction("GPA.remove", "remove_ads", "token", quantity = 1,
            purchaseState = IAMTransactionState.ACKNOWLEDGED, purchaseTime = System.currentTimeMillis()))
        settle(5000)
        val owned = monetizationScore()
        assertTrue(finishGame())
        assertEquals("no interstitial once remove-ads is owned", owned, monetizationScore())
    }
}
