package ads

import androidx.test.core.app.ApplicationProvider
import app.ads2.AdManager
import app.ads2.AdSpot
import com.google.android.libraries.ads.mobile.sdk.AdsStandInSettings
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.FromHome.tap
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.daldevan.view.activity.SinglePlayerGamePlayActivity
import com.selrivio.inappmarket.R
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Ads as the app meets them from its normal start (splash, Home), through the ads stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as LaunchApp): Start is below 470dp
class AdsFromHomeTest {
    private val ctx get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Counts each interstitial shown (InterstitialAdManager adds to it on shown). */
    private fun monetizationScore() = IAMPrefDao.getIntValue(ctx, "pref_user_app_monetization_score")

    /** A game against the computer (Home's Start) left through its finish path (requestGameFinish); true if it closed. */
    private fun finishGame(home: HomeActivity): Boolean {
        val game = FromHome.startGame(home, HomeTab.SINGLE_PLAYER, GameVariant.BEAD_12)
        settle()
        game.onBackPressed()
        settle()
        return game.isFinishing
    }

    @Test
    fun bannerOnHomeAndInterstitialAtGameFinishNotOnceRemoveAdsOwned() {
        val home = FromHome.start()
        // Home's remove-ads popup, opened and closed, leaves Home's popup container empty
        tap(home.binding.clRemoveAds)
        assertTrue(settle { home.binding.popupView.findViewById<android.view.View>(R.id.ivRemoveAdsClose) != null })
        tap(home.binding.popupView.findViewById(R.id.ivRemoveAdsClose))
        assertEquals(0, home.binding.popupView.childCount)

        // the start path's AdManager loads Home's banner (loadAds)
        assertSame(home.adManager, AdManager.getInstance())
        assertTrue(settle(5000) { FromHome.find<BannerAdView>(home.binding.bannerAdContainer)?.bannerAd != null })

        assertTrue(settle(10_000) { AdManager.getInstance().canShowInterstitial(AdSpot.GAME_FINISH) })
        val before = monetizationScore()
        assertTrue(finishGame(home))
        assertNotEquals("an interstitial was shown", before, monetizationScore())

        IAMTransactionDao.insertTransaction(IAMTransaction("GPA.remove", "remove_ads", "token", quantity = 1,
            purchaseState = IAMTransactionState.ACKNOWLEDGED, purchaseTime = System.currentTimeMillis()))
        settle(5000)
        val owned = monetizationScore()
        assertTrue(finishGame(home))
        assertEquals("no interstitial once remove-ads is owned", owned, monetizationScore())
    }

    @Test
    fun hintAfterAFailedLoadShowsTheRewardedAdAndCreditsItsGems() {
        // the rewarded loads of the start and the game screen find no fill; later loads fill again
        AdsStandInSettings.loadError = LoadAdError.ErrorCode.NO_FILL
        val home = FromHome.start()
        val game = FromHome.startGame(home, HomeTab.SINGLE_PLAYER, GameVariant.BEAD_16) as SinglePlayerGamePlayActivity
        settle(5000)
        AdsStandInSettings.loadError = null
        val gems = SelriVioSDK.getInstance().availableGems
        assertTrue(gems < 5)

        // too few gems for the hint (5): the rewarded ad loaded after the tap is shown, its 10 gems pay the hint
        tap(game.binding.ivHint)
        assertTrue(settle(10_000) { IAMTransactionDao.getAllActiveTransactions().any { it.productId == "gems_watch_ad" } })
        assertTrue(settle(5000) { SelriVioSDK.getInstance().availableGems == gems + 10 - 5 })
    }
}
