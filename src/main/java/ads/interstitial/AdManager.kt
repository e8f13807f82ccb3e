/*
 * Keeps up to two interstitial loaders, one for the game-start slot and one for regular spots, and
 * decides which one to load and which to show. loadAd loads only the game-start ad while the
 * game-start rule holds, and otherwise loads the regular ad when nothing is loaded or loading.
 * Each loader is given a reload callback that calls loadAd again. The stored listener is passed to
 * existing loaders and to loaders created later. When showAd has nothing loaded, it calls
 * onAdClosed itself, so a waiting caller still hears back.
 */
package ads.interstitial

import app.ads2.AdSpot
import app.ads2.AdType
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import android.app.Activity
import android.content.Context

class AdManager(
) {
    private var interstitialAd: InterstitialAdManager? = null
    private var gameStartAd: InterstitialAdManager? = null

    private var listener: AdListener? = null

    /**
     * Computed once at construction: the client must support game-start ads and the session count
     * must exceed 3 (3 gives false, 4 gives true). Showing or an impression turns it off, and
     * refreshGameStartEligibility recomputes it.
     */
    private var gameStartAdEligible: Boolean = SelriVioSDK.getInstance().let {
        it.client.gameStartAdSupported() && it.clientCallback.sessionCount() > 3
    }

    /**
     * Loaders built later in loadAd read this field, so setting the listener before loading also
     * works.
     */
    fun setListener(listener: AdListener) {
        this.listener = listener

        gameStartAd?.setCloseListener(listener)
        interstitialAd?.setCloseListener(listener)
    }

    fun isGameStartAdReady(): Boolean {
        return gameStartAd?.hasLoadedAd() == true
    }

    fun detachListener() {
        listener = null
        gameStartAd?.clearCloseListener()
        interstitialAd?.clearCloseListener()
    }

    /**
     * Both loaders are reset and dropped, so the next loadAd builds new ones; the listener field
     * is left as it is.
     */
    fun release() {
        gameStartAd?.reset()
        interstitialAd?.reset()
        gameStartAd = null
        interstitialAd = null
    }

    fun isAdReady(adSpot: AdSpot): Boolean {
        return when (adSpot) {
            // The game-start spot counts only the game-start loader, while other spots accept
            // either loader.
            AdSpot.GAME_START ->
                gameStartAd?.hasLoadedAd() == true
            else ->
                gameStartAd?.hasLoadedAd() == true || interstitialAd?.hasLoadedAd() == true
        }
    }

    fun isAdPending(): Boolean {
        return gameStartAd?.isLoading() == true ||
                interstitialAd?.isLoading() == true
    }

    /**
     * Reports only whether either loader is showing right now; nothing here checks age.
     */
    fun isAdExpired(): Boolean {
        return gameStartAd?.isShowing() == true ||
                interstitialAd?.isShowing() == true
    }

    fun loadAd(context: Context) {
        // Loaders get this to trigger another load, and it uses the SDK's application context
        // instead of the context given to this call.
        val reloadAd: () -> Unit = {
            SelriVioSDK.getInstance().let {
                loadAd(it.appContext)
            }
        }

        when {
            // While eligible, only the game-start loader is used, and the early returns stop a
            // second load of a ready or loading ad.
            gameStartAdEligible -> {
                if (gameStartAd?.hasLoadedAd() == true) return
                if (gameStartAd?.isLoading() == true) return

                if (gameStartAd == null) {
                    // The impression callback turns eligibility off, so the next loadAd goes to
                    // the regular branch.
                    gameStartAd = InterstitialAdManager(
                        adType = AdType.GS_INTERSTITIAL,
                        onImpressionCallback = {
                            gameStartAdEligible = false
                        },
                        reloadCallback = reloadAd
                    ).apply {
                        listener?.let { setCloseListener(it) }
                    }
                }
                gameStartAd?.load(context)
            }

            // Reached only when not eligible, and a ready or loading game-start ad still blocks a
            // regular load.
            isAnyAdReady() || isAdPending() -> return

            else -> {
                if (interstitialAd == null) {
                    interstitialAd = InterstitialAdManager(
                        adType = AdType.INTERSTITIAL,
                        reloadCallback = reloadAd
                    ).apply {
                        listener?.let { setCloseListener(it) }
                    }
                }
                interstitialAd?.load(context)
            }
        }
    }

    fun attachActivity(activity: GameRootActivity) {
        gameStartAd?.scheduleClosedCheck(activity = activity)
        interstitialAd?.scheduleClosedCheck(activity = activity)
    }

    private fun isAnyAdReady(): Boolean {
        return gameStartAd?.hasLoadedAd() == true || interstitialAd?.hasLoadedAd() == true
    }

    /**
     * Other spots prefer the regular ad and fall back to the game-start ad, and showing the
     * game-start ad clears eligibility.
     */
    fun showAd(activity: Activity, adSpot: AdSpot, source: String) {
        when (adSpot) {
            AdSpot.GAME_START -> {
                if (gameStartAd?.hasLoadedAd() == true) {
                    gameStartAdEligible = false
                    gameStartAd?.show(activity, source)
                } else {
                    listener?.onAdClosed()
                }
            }

            else -> {
                if (interstitialAd?.hasLoadedAd() == true) {
                    interstitialAd?.show(activity, source)
                } else if (gameStartAd?.hasLoadedAd() == true) {
                    gameStartAdEligible = false
                    gameStartAd?.show(activity, source)
                } else {
                    listener?.onAdClosed()
                }
            }
        }
    }

    /**
     * Applies the same rule as the initializer, for example after the session count has changed.
     */
    fun refreshGameStartEligibility() {
        SelriVioSDK.getInstance().let {
            gameStartAdEligible = it.client.gameStartAdSupported() && it.clientCallback.sessionCount() > 3
        }
    }
}
