package com.selrivio

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.view.BadgesPopupHelper
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMGemsPurchaseService
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.whatsnew.SocialWhatsNewHelper
import com.selrivio.inappmarket.ui.store.IAMFullScreenSpotView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductMarketingPopupView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductMarketingPopupViewV2
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupViewV2
import com.selrivio.inappmarket.ui.store.IAMRemoveAdsPopupView
import com.selrivio.inappmarket.ui.store.IAMStoreView
import com.selrivio.inappmarket.ui.store.IAMWatchAdMarketingPopupView
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView
import com.selrivio.inappmarket.ui.store.IAMWatchAdRequestView
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.GGAchievementClient
import com.selrivio.sdk.client.InAppReviewClient
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.RealTimeMultiplayerClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationReceiver
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.CachedRoom
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.fcm.FcmHelper
import com.selrivio.sdk.firebase.fcm.FcmTopicSyncManager
import com.selrivio.sdk.notification.AlarmScheduler
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

class SelriVioSDK private constructor(val appContext: Context, val client: Client,
                                     val webClientId: String, val publicKey: String,
                                     val clientCallback: ClientCallback) {

    /** holds the currently signed in user */
    private var mUser: User? = null
    private val iamGoogleService = IAMGoogleService(appContext)
    private var iamDataRefreshCallbacks: HashMap<String, IAMDataRefreshCallback> =
        HashMap<String, IAMDataRefreshCallback>()
    private val iamRefreshMutex = Mutex()
    private var mAuth: FirebaseAuth? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the other jobs in this scope.
     * Background work goes here on the IO dispatcher, and UI callbacks go to mainThreadScope.
     */
    internal val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val mainThreadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private  var invitationReceiver: InvitationReceiver? = null

    companion object {
        private var mInstance: SelriVioSDK? = null

        /** returns the initialized instance of this SDK class */
        @JvmStatic
        fun getInstance(): SelriVioSDK{
            // Throws a NullPointerException until initialize has run; check isInitialized first
            // where the order is not certain.
            return mInstance!!
        }

        /** the forms callers use for [getInstance] */
        @get:JvmName("instanceValue")
        val instance: SelriVioSDK get() = getInstance()
        @JvmStatic fun instance(): SelriVioSDK = getInstance()
        @JvmStatic fun get(): SelriVioSDK = getInstance()
        @get:JvmName("instanceOf")
        val Instance: SelriVioSDK get() = getInstance()

        /** if true call getInstance() to get instance of sdk class
         * */
        fun isInitialized(): Boolean{
            return mInstance != null
        }

        /**
         *  initializes the sdk for your app, or returns the existing instance
         *  @param appContext application context
         *  @param client has all client id
         *  @param webClientId web client id used for google sign in
         *  @param publicKey public key from google developer console
         *  @param setupCallback [ClientCallback] will be called on different sdk process events eg. logging
         * */
        fun initialize(appContext: Context, client: Client, webClientId: String, publicKey: String,
                       setupCallback: ClientCallback): SelriVioSDK {
            // Later calls return the first instance and ignore their arguments, so the context,
            // client, keys and callback are fixed by the first call.
            return mInstance ?: synchronized(this) {
                mInstance ?: SelriVioSDK(appContext, client, webClientId, publicKey, setupCallback).also { mInstance = it }
            }
        }
    }

    /** property form of [getUser] */
    val user: User? @JvmName("user") get() = getUser()

    /** the getter, function and property forms other callers use for these members */
    @JvmName("clientOf") fun getClient(): Client = client
    @JvmName("clientCallbackOf") fun getClientCallback(): ClientCallback = clientCallback
    @JvmName("appContextOf") fun getAppContext(): Context = appContext
    @JvmName("isLoggedInOf") fun isLoggedIn(): Boolean = isLoggedIn
    @JvmName("isPermanentUserOf") fun isPermanentUser(): Boolean = isPermanentUser
    val isRemoveAdsPurchased: Boolean @JvmName("removeAdsPurchased") get() = isRemoveAdsPurchased()
    val availableGems: Long @JvmName("availableGemsValue") get() = getAvailableGems()
    val availableGemsFormattedValue: String @JvmName("availableGemsFormatted") get() = getAvailableGemsFormattedValue()

    /** returns the signed in user, loading it if not loaded yet */
    fun getUser(): User? {
        // A null result is not cached, so while signed out every call asks SignInHelper again.
        if (mUser == null) {
            mUser = SignInHelper.getCurrentUser(appContext)
        }
        return mUser
    }

    internal fun iamGoogleService(): IAMGoogleService {
        return iamGoogleService
    }

    /**
     * adds gems when user data is migrated from a previous version
     * @param gemsToAdd - quantity of gems which user has
     * */
    fun addGemsOnAppMigration(gemsToAdd: Long): Boolean {
        return IAMGemsPurchaseService.addGemsOnAppMigration(gemsToAdd)
    }

    fun checkAndShowBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        val newBadge = BadgesService.badgeToReveal()
        // Nothing to reveal returns false without calling the popup helper.
        if (newBadge == null) {
            return false
        }

        return BadgesPopupHelper.checkAndShowBadgeRevealPopup(
            context, popupView, newBadge, true, callback
        )
    }

    /**
     * shows marketing popup view for an inventory product
     * @param product product to be shown
     * @param message marketing popup title
     * @param activity context for activity to show popup view
     * @param rootView root view where popup will be added
     * @param callback callback on popup view
     * @param source from which source popup is being opened for tracking
     * */
    fun checkAndShowInventoryProductMarketingPopupView(
        product: IAMUserProduct,
        message: String,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        // The V2 full-screen popup is used only for BOARD products and only when the client
        // enables it. All other cases use the standard marketing popup.
        return if (client.showFullScreenProductPopup() && product.productType == IAMProductType.BOARD) {
            IAMInventoryProductMarketingPopupViewV2.checkAndShowInventoryProductPopupView(
                product, message, activity, rootView, callback, source
            )
        } else {
            IAMInventoryProductMarketingPopupView.checkAndShowInventoryProductPopupView(
                product, message, activity, rootView, callback, source
            )
        }
    }

    /**
     * shows popup view for the client supported inventory product with the given id
     * @param productId id of the product
     * @param activity context for activity to show popup view
     * @param rootView root view where popup will be added
     * @param callback callback on popup view
     * @param source from which source popup is being opened for tracking
     * @param selectedCurrency currency selected in the popup
     * @return false if no such product exists
     * */
    fun checkAndShowInventoryProductPopupView(
        productId: String,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
        selectedCurrency: IAMCurrency? = null
    ): Boolean {
        // An unknown or unsupported id returns false without showing anything.
        val product = IAMHelperService.getClientSupportedInventoryProductByProductId(productId) ?: return false
        return checkAndShowInventoryProductPopupView(
            product, activity, rootView, callback, source, selectedCurrency
        )
    }

    /**
     * shows popup view for an inventory product
     * @param userProduct product to be shown
     * @param activity context for activity to show popup view
     * @param rootView root view where popup will be added
     * @param callback callback on popup view
     * @param source from which source popup is being opened for tracking
     * @param selectedCurrency currency selected in the popup
     * */
    fun checkAndShowInventoryProductPopupView(
        userProduct: IAMUserProduct,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
        selectedCurrency: IAMCurrency? = null
    ): Boolean {
        // Same rule as the marketing popup: V2 only for BOARD products with full-screen popups
        // enabled.
        return if (client.showFullScreenProductPopup() &&
            userProduct.productType == IAMProductType.BOARD) {
            IAMInventoryProductPopupViewV2.checkAndShowInventoryProductPopupView(
                userProduct, activity, rootView, callback, source, true, selectedCurrency
            )
        } else {
            IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
                userProduct, activity, rootView, callback, source, true, selectedCurrency
            )
        }
    }

    /**
     * shows what's new for social features, else what's new for badges,
     * else the promoted iap spot if [iapCallback] is set and [iapSpotImageId] is not 0
     * @param iapSource from which source popup is being opened for tracking
     * @param iapSpotImageId image of the iap spot
     * @param iapCallback [IAMStoreViewCallback] for the promoted iap spot
     * @return true if something was shown */
    @JvmOverloads
    fun checkAndShowWhatsNew(
        activity: GameRootActivity,
        popupView: ViewGroup,
        whatsNewCallback: CommonCallback,
        iapSource: String = "",
        @DrawableRes iapSpotImageId: Int = 0,
        iapCallback: IAMStoreViewCallback? = null
    ): Boolean {
        // shows whats new for social features
        if (SocialWhatsNewHelper.checkAndShowSocialWhatsNew(
                activity, popupView, whatsNewCallback)) {
            return true
        }
        // shows whats new for badges
        if (BadgesPopupHelper.checkShowWhatsNewBadges(
                activity, popupView, whatsNewCallback)) {
            return true
        }
        //show iap spot if present
        if (iapCallback != null && iapSpotImageId != 0) {
            if (IAMFullScreenSpotView.checkAndShowIAPFullScreenSpotVIew(
                    activity, popupView, iapCallback, iapSource, iapSpotImageId)) {
                return true
            }
        }

        return false
    }

    /** call this method to clear all the pending notifications of your game */
    fun clearNotifications() {
        try {
            // cancelAll removes every notification this app has posted. Failures are reported
            // through clientCallback, not thrown.
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        } catch (e: Exception) {
            clientCallback.logException(SelriVioSDK::class.java.simpleName, e)
        }
    }

    /**
     * redeems gems for the product used in game play
     * @param productType should be [IAMProductType.UNDO] or [IAMProductType.HINT] or [IAMProductType.GAME_CUSTOM]
     * */
    fun consumeGems(productType: IAMProductType) {
        // Product types other than HINT, UNDO and GAME_CUSTOM return silently without a redeem.
        val product = when(productType) {
            IAMProductType.HINT -> {
                IAMHelperService.hintProduct()
            }
            IAMProductType.UNDO -> {
                IAMHelperService.undoProduct()
            }
            IAMProductType.GAME_CUSTOM -> {
                IAMHelperService.gameCustomProduct()
            }
            else -> {null}
        } ?: return

        // Every redeem from this path is tagged with the source "game_play".
        IAMGemsRedeemService.initiateRedeem(
            IAMGemsRedeemRequest(product, "game_play"), null)
    }

    /**
     * Note: removes the last saved game room and quick match room records
     * */
    fun deleteExpiredRooms() {
        try {
            //last saved normal game room
            PrefDao.getStringVal(appContext, "pref_last_saved_game_id")?.let { roomId ->
                if (roomId.isNotEmpty()) {
                    PrefDao.saveStringVal(appContext, "pref_last_saved_game_id", null)
                    // A null listener means removal is fire-and-forget, with no completion
                    // reported.
                    SDKRemoteDatabaseHelper.gameRoomRecord(roomId).removeValue(null)
                }
            }
            //last saved quick match room
            PrefDao.getStringVal(appContext,"pref_last_saved_quick_match_room")?.let {
                if (!SDKUiUtils.isEmpty(it)) {
                    // Malformed JSON throws here and is logged by the catch below, not passed to
                    // the caller.
                    Gson().fromJson(it, CachedRoom::class.java)?.let { item ->
                        SDKRemoteDatabaseHelper.quickMatchRoomRecord(item.roomId, item.gameVariant)
                            .removeValue(null)
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SelriVioSDK::class.java.simpleName, e)
        }

    }

    /** id of current device */
    fun deviceId(): String {
        return SignInHelper.getDeviceId(appContext)
    }

    /** Note: [IAMProductType.GAME_CUSTOM] product */
    fun gameCustomProduct(): IAMProduct? {
        return IAMHelperService.gameCustomProduct()
    }

    /** Returns available gems */
    fun getAvailableGems(): Long {
        return IAMHelperService.getAvailableGems()
    }
    /** Returns formatted available gems */
    fun getAvailableGemsFormattedValue(): String {
        // Formats the same count returned by getAvailableGems.
        return IAMUIUtils.getFormattedNumber(getAvailableGems())
    }

    /**
     * Returns all client supported active or purchased inventory products
     * @param productType eg BOARD, HINT, UNDO, AVATAR [IAMProductType]
     *
     * */
    fun getClientSupportedActiveOrPurchasedProducts(productType: IAMProductType):List<IAMUserProduct> {
        return IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(productType)
    }

    /** returns client supported [IAMUserProduct] for the product id */
    fun getClientSupportedUserProductByProductId(productId: String): IAMUserProduct? {
        return IAMHelperService.getClientSupportedInventoryProductByProductId(productId)
    }

    /**
     * Note: [IAMProductType.HINT] product */
    fun hintProduct(): IAMProduct? {
        return IAMHelperService.hintProduct()
    }

    /** instance of in app review client class
     * */
    fun inAppReviewClient(): InAppReviewClient {
        return InAppReviewClient.getInstance()
    }

    /** insert local encrypted json content in db for marketplace database
     * @param  context application context
     * @param  encryptedJson encrypted json content
     * */
    fun insertDefaultIamProductList(context:Context, encryptedJson:String) {
        IAMHelperService.insertDefaultIamProductList(context, encryptedJson)
    }

    /** returns lazily created [InvitationReceiver]*/
    fun invitationReceiver(): InvitationReceiver {
        // Created on first call, and the same instance is returned after that.
        if (invitationReceiver == null)
            invitationReceiver = InvitationReceiver()
        return invitationReceiver!!
    }
    /** returns true if user is anonymous or guest
     * */
    val isGuestUser: Boolean
        get() {
            getUser()?.let {
                // When a user exists, this is the exact opposite of isPermanentUser. Both are
                // false when no user is signed in.
                return it.playerType == 2 ||
                        it.playerType == 1
            }
            return false
        }

    /** returns false if user is null else true */
    val isLoggedIn: Boolean
        get() {
            return getUser() != null
        }

    /** checks if user is permanent and is not anonymous or guest, returns true if permanent user
     *  */
    val isPermanentUser: Boolean
        get() {
            getUser()?.let {
                return it.playerType != 2 &&
                        it.playerType != 1
            }
            return false
        }

    fun isRemoveAdsPurchased(): Boolean {
        return IAMHelperService.isRemoveAdsPurchased()
    }

    /** instance of firebase authentication for current user */
    fun mAuth(): FirebaseAuth {
        // Resolved once and cached for later calls.
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance()
        }
        return mAuth!!
    }

    /** instance of realtime multiplayer client */
    fun multiplayerClient(activity: Activity?): RealTimeMultiplayerClient {
        return RealTimeMultiplayerClient(activity)
    }

    /** updates server time, handles sdk or app version updates of the user
     * and refreshes the fcm token in background thread
     * */
    fun onAppStart() {
        externalScope.launch {
            UserClient.updateServerTime()
            val currentUser = getUser()
            // When a user exists and the stored sdk version is not 107, or the app version differs
            // from the client's, the update handling runs and the token is always refreshed.
            // Otherwise the token is fetched only if none is cached.
            if (currentUser == null || (currentUser.sdkVersion == 107 &&
                        currentUser.appVersion == clientCallback.appVersion())) {
                //refresh fcm token if not available
                if (SDKUiUtils.isEmpty(FcmHelper.fcmToken(appContext))) {
                    FcmHelper.refreshFCMToken(appContext)
                }
            } else {
                UserClient.handleSDKUpdate(appContext)
                FcmHelper.refreshFCMToken(appContext)
            }
            //sync topics only if fcm token is available
            if (SDKUiUtils.isEmpty(FcmHelper.fcmToken(appContext))) {
                return@launch
            } else {
                FcmTopicSyncManager.sync()
            }
        }
    }

    /** grants the login reward product to a new permanent user */
    internal fun onUserLoggedIn(isNewUser: Boolean) {
        // A reward is attempted only for a newly created permanent user. Guests and returning
        // users get nothing.
        if (isNewUser && isPermanentUser) {
            userLoginRewardProduct()?.let {
                IAMGemsPurchaseService.initiatePurchase(
                    IAMGemsPurchaseRequest(it, "Login"), null)
            }
        }
    }

    fun openBadgesScreen(context: Context) {
        context.startActivity(
            Intent(context, SdkNavHostActivity::class.java)
                .putExtra("start_route", BadgeListScreen.routeFor())
        )
    }

    /** post refresh data update message to registered screens */
    internal fun postIAMDataRefresh(refreshType: DataRefreshType) {
        externalScope.launch {
            iamRefreshMutex.withLock {
                // Callbacks are copied out while the lock is held. Each one is then posted to the
                // main thread, so it may run after the lock is released.
                iamDataRefreshCallbacks.toList().forEach { entry ->
                    val screen = entry.first
                    val callback = entry.second
                    // Unless the refresh type asks for a store reload, screens whose key starts
                    // with "IAM_" are skipped.
                    if (!refreshType.reloadStoreView() && screen.startsWith("IAM_"))
                        return@forEach
                    mainThreadScope.launch {
                        callback.onDataRefreshed()
                    }
                }
            }
        }
    }

    /** register store screen callback on data refresh */
    fun registerIAMDataRefreshCallback(screen: String, callback: IAMDataRefreshCallback) {
        externalScope.launch {
            iamRefreshMutex.withLock {
                // Registration finishes asynchronously, so a refresh posted right after may not
                // reach this callback. Registering the same screen key again replaces the earlier
                // callback.
                iamDataRefreshCallbacks[screen] = callback
            }
        }
    }

    /** reload current user manually*/
    internal fun reloadUser() {
        // Replaces the cached user even when one is already loaded, for example after sign-in
        // state changes.
        this.mUser = SignInHelper.getCurrentUser(appContext)
    }

    /** call this method to reschedule pending notification alarms */
    fun rescheduleAlarms() {
        AlarmScheduler.setOneTimeAlarm(appContext, -1)
    }

    fun runCleanupTask() {
        IAMHelperService.runCleanupTask()
    }

    /**
     * @return sdk theme passed from game in ClientCallback.sdkTheme() function
     * */
    fun sdkTheme(): SDKTheme {
        return clientCallback.sdkTheme()
    }
    /** server time cached in preferences
     * */
    fun serverTime(): Long {
        // This is the last cached value only. Use updateServerTimeIfRequired or
        // serverTime(callback) to fetch a fresh one.
        return PrefDao.getLongValue(appContext, "pref_server_time")
    }

    fun setPlayerImage(activity: Activity?, playerInfo: PlayerInfo?, imageView: ImageView?, isRoundedCorner: Boolean) {
        SDKUiUtils.loadPlayerImage(imageView, activity, playerInfo, isRoundedCorner, false, 0)
    }

    /** shows iap store screen */
    fun showInAppMarketView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String
    ) {
        IAMStoreView.showInAppMarketView(activity, rootView, callback, defaultProduct, source)
    }

    /** shows iap store screen */
    fun showInAppMarketView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String,
        selectedGemsProduct: IAMProduct? = null
    ) {
        IAMStoreView.showInAppMarketView(activity, rootView, callback, defaultProduct, source, selectedGemsProduct)
    }

    fun showRemoveAdsPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        callingSource: Int,
        source: String
    ): Boolean {
        return IAMRemoveAdsPopupView.checkAndShowRemoveAdsPopupView(
            activity, rootView, callback, callingSource, source)
    }

    /**
     * @return true if successfully presented else false
     * */
    fun showWatchAdMarketingPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdMarketingPopupView.checkAndShowWatchAdPopupView(
            activity, rootView, callback, source)
    }

    /**
     * @return true if successfully presented else false
     * */
    fun showWatchAdPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdPopupView.checkAndShowWatchAdPopupView(
            activity, rootView, callback, source)
    }

    /**
     * @return true if successfully presented else false
     * */
    fun showWatchAdRequestView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdRequestView.checkAndShowWatchAdRequestView(
            activity, rootView, callback, source)
    }

    /**
     * syncs leaderboards, transactions, badges, pending social data and products
     * with the backend once firebase auth is ready
     * */
    fun syncDataWithBackend(isFirstLaunch: Boolean) {
        // Runs at once when signed out or when the Firebase user already exists. Otherwise it
        // waits, and it may be skipped entirely if auth does not come up before the timeout.
        whenFirebaseAuthReady {
            // Leaderboards are synced only on first launch, while the other syncs run every time
            // with isFirstLaunch passed through.
            if (isFirstLaunch) {
                LeaderboardClient.syncLeaderboards(null)
            }
            IAMHelperService.apply {
                syncIAMTransactionList(isFirstLaunch)
                BadgesService.syncBadgeList(isFirstLaunch)
                SocialRepository.syncPending()
                downSyncIAMProductList(null)
            }
            externalScope.launch {
                IAMGoogleAnalytics.setGemsQuantityProperties(IAMHelperService.getAvailableGems())
            }
        }
    }

    fun syncGGAchievements(activity: Activity) {
        GGAchievementClient.getInstance().syncGGAchievements(activity)
    }

    /**
     * syncs transactions of the logged in user and updates the gems quantity properties
     *
     * @param forceSync passed to the transaction list sync
     * */
    internal fun syncIAMTransactions(forceSync: Boolean) {
        // Transactions are synced only for a signed-in user, but the gems analytics property is
        // updated in every case.
        if (isLoggedIn) {
            IAMHelperService.syncIAMTransactionList(forceSync)
        }

        externalScope.launch {
            IAMGoogleAnalytics.setGemsQuantityProperties(IAMHelperService.getAvailableGems())
        }
    }
    /**
     * Note: [IAMProductType.UNDO] product
     * */
    fun undoProduct(): IAMProduct? {
        return IAMHelperService.undoProduct()
    }

    suspend fun unlockBadges() {
        BadgesService.unlockBadges()
    }

    suspend fun unlockBadges(markRevealed: Boolean) {
        BadgesService.unlockBadges(markRevealed)
    }

    fun unlockBadgesMainThread(markRevealed: Boolean) {
        // Returns immediately; the unlock runs in externalScope on the IO dispatcher.
        externalScope.launch { BadgesService.unlockBadges(markRevealed) }
    }

    fun unlockLifetimeLeaderboardBadges() {
        // Fire-and-forget on the IO dispatcher; the caller is not told when it finishes.
        externalScope.launch { BadgesService.unlockLifetimeLeaderboardBadges() }
    }

    /** unregister refresh callback */
    fun unregisterIAMDataRefreshCallback(screen: String) {
        externalScope.launch {
            iamRefreshMutex.withLock {
                // Removal is also asynchronous, so a refresh already in progress can still call
                // this screen once.
                iamDataRefreshCallbacks.remove(screen)
            }
        }
    }
    /** returns server time to the callback
     * @param hardRefresh true to always fetch server time from server, else
     * it is fetched only if the cached value was updated more than two hours ago
     * */
    fun updateServerTimeIfRequired(hardRefresh: Boolean, callback: ServerTimeCallback) {
        if (hardRefresh) {
            serverTime(callback)
        } else {
            // 2*60*60*1000 = 7,200,000 ms, which is two hours. If the last update was 7,000,000 ms
            // ago, the cached value is returned without a fetch. At 7,300,000 ms a fresh fetch is
            // made.
            if (PrefDao.getLongValue(appContext, "pref_last_server_time_updated") < (DateUtils.currentDateTimeMillis() -2*60*60*1000)) {
                serverTime(callback)
            } else {
                callback.onSuccess(serverTime())
            }
        }
    }

    fun userId() : String? {
        // Reads only the cached field and never loads it. It stays null until getUser or
        // reloadUser has run.
        return user?.uid
    }

    fun userLoginRewardProduct(): IAMProduct? {
        return null
    }

    /**
     * Executes an action that requires an authenticated Firebase user.
     *
     * ### Behavior:
     * 1. Runs the action immediately if the user is not logged in or the Firebase user is already available.
     * 2. Otherwise attaches an [FirebaseAuth.AuthStateListener] that runs the action once the Firebase user is available.
     * 3. Removes the listener after the timeout if the Firebase user did not become available.
     *
     * @param timeoutMillis Maximum time in milliseconds to wait before removing the listener. Defaults to 30000.
     * @param action The function to execute.
     */
    fun whenFirebaseAuthReady(timeoutMillis: Long = 30000, action: () -> Unit) {
        // Signed-out users have nothing to wait for, so the action runs at once, on the caller's
        // thread.
        if (!isLoggedIn) {
            action.invoke()
            return
        }

        val auth = mAuth()
        // If FirebaseUser is already there, run immediately
        if (auth.currentUser != null) {
            action.invoke()
            return
        }

        SDKAnalyticsCommon.sendCustomEvent(
            "FirebaseAuthRaceDetected",
            "FirebaseAuth",
            "Wait",
            "Start"
        )

        val startTime = DateUtils.currentDateTimeMillis()
        val handler = Handler(Looper.getMainLooper())

        // The same flag is shared by the listener and the timeout below. Whichever sets it first
        // wins, and the other does nothing. Both run on the main thread, so the plain flag needs
        // no locking.
        val isResolved = Ref.BooleanRef()
        val authListener  = AuthReadyListener(
            isResolved, startTime, action = action
        )

        // The listener can also fire for the state that already exists, so it checks currentUser
        // itself rather than waiting for a change.
        auth.addAuthStateListener(authListener)

        // After timeoutMillis with no Firebase user, the listener is removed and the action is
        // dropped, not run. With the default of 30000 the wait ends 30 s after startTime.
        handler.postDelayed({
            if (!isResolved.element) {
                isResolved.element = true
                auth.removeAuthStateListener(authListener)
                SDKAnalyticsCommon.sendCustomEvent(
                    "FirebaseAuthRaceResolved",
                    "FirebaseAuth",
                    "Wait",
                    "Timeout_${timeoutMillis}ms"
                )
            }
        }, timeoutMillis)
    }

    /** fetches current server time from firebase remote db
     * @param callback receives the server time
     * */
    fun serverTime(callback: ServerTimeCallback?) {
        SDKRemoteDatabaseHelper.getServerTime(callback)
    }

    /** load player image for player object and imageview */
    fun setPlayerImage(
        activity: Activity?,
        playerProfile: PlayerProfile?,
        imageView: ImageView?,
        isRoundedCorner: Boolean
    ) {
        SDKUiUtils.loadPlayerImage(imageView, activity, playerProfile, isRoundedCorner, false, 0)
    }
}
