/*
 * Wraps the SelriVio SDK singleton so screens can show store, ad and badge popups, sync purchases
 * and spend gems without touching the SDK directly. Most methods forward straight to
 * SelriVioSDK.getInstance(); the few with their own logic gate popups on timing, play history and
 * remote-config thresholds, and keep their counters and timestamps in PrefsStore. Hint and undo
 * affordability compares each product's price against the live gem balance. Data loading runs
 * through loadIAMData, which syncs with the backend using the flag last stored by setForceRefresh;
 * onNetworkUnavailable defers that same load until the device reports it is connected again.
 */
package app.iap

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.badges.data.BadgesService
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.GameVariant
import app.analytics.AnalyticsLogger
import app.gamestats.GameStats
import app.prefs.PrefsStore
import app.feedback.DateUtils2
import app.feedback.ErrorLogger
import app.resources.ResIdsThree
import app.resources.StringIds
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Calendar

object StoreFacade {

    /**
     * Read from the SDK on every access rather than cached, so updateBoosterPrices copies it once
     * into a local and both labels compare against the same balance.
     */
    private val availableGemsCount: Long
        get() = SelriVioSDK.getInstance().getAvailableGems()

    fun showRemoveAdsPopup(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        triggerId: Int,
        source: String
    ): Boolean {
        // Returns the SDK's result unchanged; showRemoveAdsPopupOnSchedule calls the same SDK
        // method with triggerId 2 and treats true as the popup having been shown.
        return SelriVioSDK.getInstance().showRemoveAdsPopupView(
            activity,
            rootView,
            callback,
            triggerId,
            source
        )
    }

    fun showWatchAdMarketingPopup(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        // Returns the SDK's result, unlike showWatchAdRequest, which discards it.
        return SelriVioSDK.getInstance().showWatchAdMarketingPopupView(
            activity,
            rootView,
            callback,
            source
        )
    }

    fun showWatchAdRequest(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ) {
        SelriVioSDK.getInstance().showWatchAdRequestView(
            activity,
            rootView,
            callback,
            source
        )
    }

    fun syncGoogleAchievements(activity: Activity) {
        SelriVioSDK.getInstance().syncGGAchievements(activity)
    }

    /**
     * loadIAMData passes the forceRefresh flag through this parameter.
     */
    fun syncBackend(userEvent: Boolean) {
        SelriVioSDK.getInstance().syncDataWithBackend(userEvent)
    }

    /**
     * Suspending, so it can only be called from a coroutine.
     */
    suspend fun unlockBadges() {
        SelriVioSDK.getInstance().unlockBadges()
    }

    fun unregisterDataRefreshCallback(screen: String) {
        SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback(screen)
    }

    /**
     * Both labels are made visible, then each one shows its product's price when the balance
     * covers it and "Ad" otherwise. Example: balance 5, hint price 3 and undo price 8 give a hint
     * label of "3" and an undo label of "Ad".
     */
    fun updateBoosterPrices(context: Context, tvHint: TextView, tvUndo: TextView) {
        val availableGems = availableGemsCount
        val hintProduct: IAMProduct? = SelriVioSDK.getInstance().hintProduct()
        tvHint.visibility = View.VISIBLE
        tvUndo.visibility = View.VISIBLE
        if ((hintProduct?.price ?: 0L) <= availableGems) {
            tvHint.text = "" + hintProduct?.price
        } else {
            tvHint.text = "Ad"
        }

        val undoProduct = SelriVioSDK.getInstance().undoProduct()
        if ((undoProduct?.price ?: 0L) <= availableGems) {
            tvUndo.text = "" + undoProduct?.price
        } else {
            tvUndo.text = "Ad"
        }
    }

    fun getAvailableGemsFormatted() = SelriVioSDK.getInstance().getAvailableGemsFormattedValue()

    fun showBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        val checkAndShowBadgeRevealPopup = SelriVioSDK.getInstance()
            .checkAndShowBadgeRevealPopup(context, popupView, callback)
        return checkAndShowBadgeRevealPopup
    }

    fun showInventoryProductPopup(
        product: IAMUserProduct,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
        currency: IAMCurrency?
    ): Boolean {
        val checkAndShowInventoryProductPopupView = SelriVioSDK.getInstance()
            .checkAndShowInventoryProductPopupView(
                product,
                activity,
                rootView,
                callback,
                source,
                currency
            )
        return checkAndShowInventoryProductPopupView
    }

    /**
     * Runs early-return gates in order: already purchased, first 15 minutes after first app open,
     * shown too recently, then play history. Only when all of them pass does it ask the SDK for
     * the popup; it returns false for any failed gate and the SDK's result otherwise.
     */
    fun showRemoveAdsPopupOnSchedule(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        if (isRemoveAdsPurchased2) return false
        // 15 * 60 * 1000 = 900,000 ms, so nothing is shown until 15 minutes after the stored first
        // app open time.
        if (Calendar.getInstance().timeInMillis < GameStats.getFirstAppOpenTime(activity) + 15 * 60 * 1000) return false
        val lastDisplayTime = PrefsStore.getLong(activity, "PREF_REMOVE_ADS_POPUP_SHOW_TIME")
        // A stored 0 means the popup was never recorded as shown, which allows display.
        var canDisplay = lastDisplayTime == 0L
        if (lastDisplayTime > 0) {
            val lastDisplayCal = DateUtils2.calendarFromMillis(lastDisplayTime)
            val nowCal = Calendar.getInstance()
            // Needs more than 2 days between the last display and now as counted by
            // DateUtils2.daysBetween, so a result of 2 blocks and 3 allows.
            canDisplay = DateUtils2.daysBetween(lastDisplayCal, nowCal) > 2
        }
        if (!canDisplay) return false
        val lifetimeLeaderboard = LeaderboardClient.lifetimeLeaderboard(true)
        // A null leaderboard counts as a score of 0.
        val score = lifetimeLeaderboard?.score ?: 0L
        // Wins are summed over BEAD_12 and BEAD_16 only.
        val totalWins = GameVariant.BEAD_12.totalWinCount(activity) + GameVariant.BEAD_16.totalWinCount(activity)
        val numOfConsecutivePlayDays = GameStats.getConsecutivePlayDays(activity)
        // Only players with enough wins, online points or consecutive play days see the popup
        if ((totalWins < RemoteConfigHelper.getInt("rate_popup_single_player_wins"))
            && (score < RemoteConfigHelper.getInt("rate_popup_online_points"))
            && (numOfConsecutivePlayDays < 2)
        ) {
            // Reached only when all three measures are under their limits, so meeting any one is
            // enough. Example: 0 wins and 0 points but 3 consecutive play days passes.
            return false
        }
        val result = SelriVioSDK.getInstance()
            .showRemoveAdsPopupView(activity, rootView, callback, 2, source)
        // The timestamp and count change only when the SDK returns true, so a declined show does
        // not restart the multi-day wait.
        if (result) {
            PrefsStore.putLong(activity, "PREF_REMOVE_ADS_POPUP_SHOW_TIME", Calendar.getInstance().timeInMillis)
            var removeAdsPopupDisplayedCount = PrefsStore.getIntOrDefault(
                activity,
                "PREF_REMOVE_ADS_POPUP_DISPLAY_COUNT",
                0
            )
            PrefsStore.putInt(
                activity,
                "PREF_REMOVE_ADS_POPUP_DISPLAY_COUNT",
                ++removeAdsPopupDisplayedCount
            )
        }
        return result
    }

    /**
     * Makes a stored counter reach a remote-config cutoff before any popup is tried. Example: with
     * cutoff 3, calls that find the counter at 0, 1 and 2 bump it and return false; the fourth
     * call finds 3 and goes on to pick a product.
     */
    fun showInventoryMarketingPopup(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        var resumeCount = PrefsStore.getIntOrDefault(
            activity,
            "conti_dash_resume_count_without_iap_popup", 0
        )
        if (resumeCount < RemoteConfigHelper.getResumeCountCutoffIapPopup()) {
            ++resumeCount
            PrefsStore.putInt(
                activity,
                "conti_dash_resume_count_without_iap_popup",
                resumeCount
            )
            return false
        }
        // Pick one of the two product types at random
        val productType = listOf(
            IAMProductType.BOARD, IAMProductType.AVATARS
        ).random()

        // Keeps products that can be paid for by watching ads and are not yet owned; randomOrNull
        // gives null on an empty list, which leads to the false return below.
        val products = SelriVioSDK.getInstance()
            .getClientSupportedActiveOrPurchasedProducts(productType)
            .filter { product -> product.isWatchAdCurrencyAvailable && !product.isPurchased }
        val product = products.randomOrNull()

        if (product != null) {
            // Only BOARD or AVATARS can be picked above, so the else branch covers AVATARS.
            val productName = when (productType) {
                IAMProductType.BOARD -> activity.resources.getString(StringIds.ID_BOARD)
                else -> activity.resources.getString(StringIds.ID_AVATAR)
            }
            // The counter is reset before the SDK call, so it starts over even if the SDK then
            // declines to show the popup.
            PrefsStore.putInt(
                activity,
                "conti_dash_resume_count_without_iap_popup",
                0
            )
            return SelriVioSDK.getInstance()
                .checkAndShowInventoryProductMarketingPopupView(
                    product,
                    productName,
                    activity,
                    rootView,
                    callback,
                    source
                )
        }
        // No eligible product leaves the counter at the cutoff, so the next call tries again at
        // once.
        return false
    }

    /**
     * The SDK call takes source before the what's-new resource id and iapCallback, an order that
     * differs from this method's parameters.
     */
    fun showWhatsNew(
        activity: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback,
        iapCallback: IAMStoreViewCallback,
        source: String
    ) = SelriVioSDK.getInstance().checkAndShowWhatsNew(
        activity,
        popupView,
        callback,
        source,
        ResIdsThree.whatsNewResId,
        iapCallback
    )

    fun consumeHint() {
        // The SDK deducts gems by product type; no balance check happens here, and canAffordHint
        // is the separate check.
        SelriVioSDK.getInstance().consumeGems(IAMProductType.HINT)
    }

    fun consumeUndo() {
        SelriVioSDK.getInstance().consumeGems(IAMProductType.UNDO)
    }

    /**
     * Written only by incrementContinueSessionCount and resetContinueSessionCount in this object.
     */
    fun getContinueSessionCount(context: Context) =
        PrefsStore.getInt(context, "pref_continues_session_count_without_network")

    /**
     * A missing hint product counts as price 0, the same comparison updateBoosterPrices uses.
     */
    fun canAffordHint() =
        (SelriVioSDK.getInstance().hintProduct()?.price ?: 0L) <= availableGemsCount

    fun canAffordUndo() =
        (SelriVioSDK.getInstance().undoProduct()?.price ?: 0L) <= availableGemsCount

    fun getUserProductById(productId: String) =
        SelriVioSDK.getInstance().getClientSupportedUserProductByProductId(productId)

    fun getActiveOrPurchasedProducts(productType: IAMProductType) =
        SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(productType)

    /**
     * A stored 2 becomes 3, and 3 is sent to analytics.
     */
    fun incrementContinueSessionCount(context: Context) {
        var count = getContinueSessionCount(context)
        count++
        PrefsStore.putInt(context, "pref_continues_session_count_without_network", count)
        AnalyticsLogger.logNoNetworkSessionCount(count)
    }

    /**
     * Returns early once the SDK's inserted flag is set; otherwise it reads the bundled asset,
     * parses it with Gson and hands the result to the SDK.
     */
    fun insertDefaultProducts(context: Context) {
        if (isDefaultProductsInserted(context)) {
            return
        }

        var defaultIamProductListJson = ""
        try {
            val isr = InputStreamReader(
                context.assets.open("default_iam_products.txt"),
                Charset.forName("UTF-8")
            )
            val reader = BufferedReader(isr)
            val obj =
                Gson().fromJson(reader, String::class.java)
            defaultIamProductListJson = obj
        } catch (e: Exception) {
            ErrorLogger.logError(StoreFacade::class.java.simpleName, e)
        } catch (o: OutOfMemoryError) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch;
            // its message is wrapped in an Exception to fit logError.
            ErrorLogger.logError(StoreFacade::class.java.simpleName, Exception(o.message))
        }

        // Called even after a failed read, and the JSON argument then still holds its initial
        // value.
        SelriVioSDK.getInstance()
            .insertDefaultIamProductList(context, defaultIamProductListJson)
    }

    fun isDefaultProductsInserted(context: Context): Boolean {
        // Reads a boolean from IAMPrefDao under a key that the SDK client supplies.
        return IAMPrefDao.getBooleanValue(
            context,
            SelriVioSDK.getInstance().client.defaultIAMProductsInsertedKey()
        )
    }

    /**
     * Read from the SDK on each access; showRemoveAdsPopupOnSchedule checks it before anything
     * else.
     */
    val isRemoveAdsPurchased2: Boolean
        get() = SelriVioSDK.getInstance().isRemoveAdsPurchased()

    fun openBadgesScreen(context: Context) {
        SelriVioSDK.getInstance().openBadgesScreen(context)
    }

    val hasLeagueOrLifetimeBadge: Boolean
        get() = BadgesService.prevLeagueOrCurrentLifetimeBadgeExist()

    /** Set by Home on each resume: true on the first one, so the next IAM load is a full sync. */
    @Volatile
    private var forceRefresh = false

    /**
     * Only stores the flag; it takes effect on the next loadIAMData.
     */
    fun setForceRefresh(force: Boolean) {
        forceRefresh = force
    }

    /** Syncs transactions, badges and products with the backend, forced when setForceRefresh said so. */
    fun loadIAMData(context: Context) {
        // The flag is read when this runs, so setForceRefresh has to be called first for the value
        // to apply.
        syncBackend(forceRefresh)
    }

    fun onNetworkAvailable(context: Context) {
        // Loads right away, whereas onNetworkUnavailable waits for connectivity before making the
        // same load.
        loadIAMData(context)
    }

    /** Loads the IAM data once the network comes back. */
    fun onNetworkUnavailable(context: Context) {
        // Registered under this object's simple class name, and a callback with isConnected false
        // does nothing.
        NetworkManager.runOnceOnNetworkAvailable(StoreFacade::class.java.simpleName,
            object : NetworkManager.NetworkStateCallback {
                override fun onStateChanged(isConnected: Boolean) {
                    if (isConnected) loadIAMData(context)
                }
            })
    }

    /**
     * Pass the same screen string to unregisterDataRefreshCallback to remove this callback.
     */
    fun registerDataRefreshCallback(screen: String, callback: IAMDataRefreshCallback) {
        SelriVioSDK.getInstance().registerIAMDataRefreshCallback(screen, callback)
    }

    /**
     * Counterpart of incrementContinueSessionCount: it stores 0 and sends 0 to analytics.
     */
    fun resetContinueSessionCount(context: Context) {
        PrefsStore.putInt(context, "pref_continues_session_count_without_network", 0)
        AnalyticsLogger.logNoNetworkSessionCount(0)
    }

    fun runCleanup() {
        SelriVioSDK.getInstance().runCleanupTask()
    }

    val isGemBalanceLow: Boolean
        get() = availableGemsCount < RemoteConfigHelper.getLowBalanceGemsCount()

    fun showGemsStore(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ) {
        // Opens the in-app market view for the GEMS product type.
        SelriVioSDK.getInstance().showInAppMarketView(
            activity,
            rootView,
            callback,
            IAMProductType.GEMS,
            source
        )
    }

    fun showGemsStoreForProduct(
        activity: Activity,
        rootView: ViewGroup,
        product: IAMProduct,
        callback: IAMStoreViewCallback,
        source: String
    ) {
        // Same as showGemsStore, but also passes the given product to the SDK.
        SelriVioSDK.getInstance().showInAppMarketView(
            activity,
            rootView,
            callback,
            IAMProductType.GEMS,
            source,
            product
        )
    }
}
