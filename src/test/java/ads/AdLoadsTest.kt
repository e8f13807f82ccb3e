package ads

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads2.AdSpot
import com.google.android.libraries.ads.mobile.sdk.AdsStandInSettings
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import db.NativeAdLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ads.interstitial.AdManager as InterstitialAds

/** Interstitial load counters and the remove-ads gate, through the app's own ad managers and the ads stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelriVioApplication::class)
class AdLoadsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * Runs every task queued on the main looper. Without it, readiness and counters would still
     * show the state from before the load.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun count(key: String) = IAMPrefDao.getIntValue(ctx, key)

    /**
     * Clears the error after each test, so the next test starts with loads that fill.
     */
    @After
    fun fill() { AdsStandInSettings.loadError = null }

    @Test
    fun eachInterstitialLoadCountsUnderItsOutcome() {
        val filled = InterstitialAds().apply { loadAd(ctx) }
        idle()
        assertTrue(filled.isAdReady(AdSpot.GAME_FINISH))
        assertEquals(1, count("pref_interstitial_ads_loaded_count"))

        AdsStandInSettings.loadError = LoadAdError.ErrorCode.NETWORK_ERROR
        InterstitialAds().loadAd(ctx)
        idle()
        assertEquals(1, count("pref_interstitial_ads_load_failed_no_network_count"))

        // NO_FILL is counted under "other", not under no-network.
        AdsStandInSettings.loadError = LoadAdError.ErrorCode.NO_FILL
        val unfilled = InterstitialAds().apply { loadAd(ctx) }
        idle()
        assertFalse(unfilled.isAdReady(AdSpot.GAME_FINISH))
        assertEquals(1, count("pref_interstitial_ads_load_failed_other_count"))
        // The loaded count is still 1 after two failed loads, so a failure adds only to its own
        // counter.
        assertEquals(1, count("pref_interstitial_ads_loaded_count"))
    }

    @Test
    fun loadsStopOnceRemoveAdsIsOwned() {
        val before = NativeAdLoader().apply { loadAd() }
        idle()
        assertTrue(before.isLoaded())

        // An acknowledged remove_ads transaction in the store is enough to change the next loader.
        IAMTransactionDao.insertTransaction(
            IAMTransaction("GPA.remove", "remove_ads", "token", quantity = 1,
                purchaseState = IAMTransactionState.ACKNOWLEDGED, purchaseTime = System.currentTimeMillis())
        )
        val after = NativeAdLoader().apply { loadAd() }
        idle()
        // The loader neither holds an ad nor is left loading, so the load was skipped rather than
        // started.
        assertFalse(after.isLoaded())
        assertFalse(after.isLoading())
    }
}
