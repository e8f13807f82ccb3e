/*
 * Sets up the process-wide state that the SDK and the game activities rely on, then decides at
 * each process start whether to show an app-open ad. onCreate installs the context, starts
 * Firebase and passes an anonymous ClientCallback to SelriVioSDK.initialize. Through that callback
 * the SDK asks the app for ad unit ids, store items, screen intents, stats, badge data and Compose
 * theme resources. Resume and destroy callbacks keep the last resumed GameRootActivity in
 * currentActivity. A process lifecycle observer reads it, together with isAppInForeground,
 * lastBackgroundTime and pendingAppOpen, to run the app-open ad flow, and adLoaderCallback handles
 * the ad's showing, failure and timeout.
 */
package com.selrivio.daldevan

import appopen.AppOpenAdListener
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.entity.OfflineStats
import com.selrivio.sdk.entity.PushNotification
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.Deeplink
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.badges.BadgeCategoryImpl
import com.selrivio.daldevan.model.badges.BadgeComputationDataImpl
import com.selrivio.daldevan.model.badges.BadgeImpl
import com.selrivio.daldevan.model.product.Avatar
import com.selrivio.daldevan.model.product.BoardTheme
import com.selrivio.daldevan.view.Theme
import com.selrivio.daldevan.view.activity.BaseActivity
import com.selrivio.daldevan.view.activity.DifficultySelectionActivity
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.daldevan.view.activity.SavedGamesActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ads2.AdManager
import app.ads2.AdType
import app.feedback.ErrorLogger
import app.gamestats.GameStats
import resources.ColorIds
import resources.DrawableIds
import app.resources.StringIds
import analytics.AnalyticsLogger
import config.ConfigFetcher
import installer.ContextInstaller
import painters.ThemePainters

/**
 * Registers itself as its own activity lifecycle listener, so one object both configures the SDK
 * and tracks which activity an app-open ad can be shown over.
 */
class SelriVioApplication :
    Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Set when a GameRootActivity resumes and cleared only when that same activity is destroyed,
     * not on pause or stop. It can therefore still point at the last activity while the whole
     * process is in the background.
     */
    private var currentActivity: GameRootActivity? = null

    /**
     * Set to true in the process onStop and cleared at the end of onStart. During onStart it is
     * true only on a return from the background, and false on a fresh launch.
     */
    private var isAppInForeground = false

    // Time when the app last went to background
    private var lastBackgroundTime: Long = 0

    // Flag to indicate that app open should be triggered on next start
    private var pendingAppOpen: Boolean = false

    /**
     * Runs before onCreate, so the application is handed to ContextInstaller.install this early,
     * and again in onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ContextInstaller.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else so that the companion accessors, and the callback methods
        // that read SelriVioApplication.instance, work for the rest of startup.
        instance = this
        // FirebaseInitProvider does this before onCreate on a device; a host that starts no
        // providers first (Robolectric) gets it here. A second call returns the same app.
        FirebaseApp.initializeApp(this)
        // Registered before any activity can be created, so the first GameRootActivity to resume
        // is always recorded in currentActivity.
        registerActivityLifecycleCallbacks(this)
        ContextInstaller.install(this)
        // Forces light mode app-wide, before any AppCompat activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The SDK calls back into this object for everything app-specific, so it must be fully
        // built before SelriVioSDK.initialize receives it below.
        val config = object : ClientCallback {

                override fun admobAppId() = getString(StringIds.admobAppId)

                override fun appName() = getString(StringIds.appName)

                // Reports a fixed version number to the SDK, independent of the package's own
                // version info.
                override fun appVersion(): Int = 98

                override fun debugMode(): Boolean = false

                override fun appShareLink(): String = getString(StringIds.appShareLink)

                // The when expression has no else branch, so a new AdType constant fails to
                // compile until it gets a branch here. The banner id is chosen each time the
                // method is called, so it follows AdManager.isLargeAnchoredBannerEnabled as that
                // setting changes.
                override fun admobAdUnitId(adType: AdType): String = when(adType) {
                    AdType.BANNER -> {
                        if (AdManager.isLargeAnchoredBannerEnabled()) {
                            getString(StringIds.bannerLargeAdUnitId)
                        } else {
                            getString(StringIds.bannerAdUnitId)
                        }
                    }

                    AdType.NATIVE -> getString(StringIds.nativeAdUnitId)
                    AdType.INTERSTITIAL -> getString(StringIds.interstitialAdUnitId)
                    AdType.APP_OPEN -> getString(StringIds.appOpenAdUnitId)
                    AdType.REWARD -> getString(StringIds.rewardAdUnitId)
                    AdType.GS_INTERSTITIAL -> getString(StringIds.gsInterstitialAdUnitId)
                }

                // Returns null when no avatar has the given product id.
                override fun avatarOldImage(avatarId: String): String? {
                    return Avatar.avatarByProductId(avatarId)?.oldIconImg()
                }

                // Only avatar and board products resolve to items; any other product type yields
                // null.
                override fun inventoryItem(productId: String, productType: IAMProductType): IAMInventoryItem? {
                    return when(productType) {
                        IAMProductType.AVATARS -> Avatar.avatarByProductId(productId)
                        IAMProductType.BOARD -> BoardTheme.boardByProductId(productId)
                        else -> null
                    }
                }

                // Other product types get an empty list rather than null, so callers can iterate
                // the result without a check.
                override fun supportedInventoryItemList(productType: IAMProductType): List<IAMInventoryItem> {
                    return when(productType) {
                        IAMProductType.AVATARS -> Avatar.supportedInventoryItemList()
                        IAMProductType.BOARD -> BoardTheme.supportedInventoryItemList()
                        else -> emptyList()
                    }
                }

                // An id that GameVariant.valueOf doesn't recognise falls back to BEAD_16. For
                // example, an unknown id gets the BEAD_16 icon here and the BEAD_16 name in
                // gameVariantTitle.
                override fun gameVariantImage(variantId: Int): Int {
                    return GameVariant.Companion.valueOf(variantId)?.icon() ?: GameVariant.BEAD_16.icon()
                }

                override fun gameVariantTitle(variantId: Int): String {
                    return GameVariant.Companion.valueOf(variantId)?.displayName() ?: GameVariant.BEAD_16.displayName()
                }

                // Every branch adds FLAG_ACTIVITY_NEW_TASK because these intents are built from
                // the application context, outside any activity. Any id that ScreenId.fromId
                // doesn't map to a listed screen opens HomeActivity.
                override fun intentForScreenId(id: Int): Intent {
                    return when (ScreenId.fromId(id)) {
                        ScreenId.DASHBOARD, ScreenId.ONLINE_QUICK_GAME ->
                            Intent(this@SelriVioApplication, HomeActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }

                        // This screen and LOCAL_MULTIPLAYER open the same activity and differ only
                        // in extra_game_mode, which is 1 here and 2 there.
                        ScreenId.PLAY_WITH_COMPUTER ->
                            Intent(this@SelriVioApplication, DifficultySelectionActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("extra_game_mode", 1)
                            }

                        ScreenId.LOCAL_MULTIPLAYER ->
                            Intent(this@SelriVioApplication, DifficultySelectionActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("extra_game_mode", 2)
                            }

                        ScreenId.SAVED_GAMES ->
                            Intent(this@SelriVioApplication, SavedGamesActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }

                        // Reuses SavedGamesActivity; the open_online_results extra marks that the
                        // online results are wanted, as opposed to the plain SAVED_GAMES entry.
                        ScreenId.ONLINE_MATCH_RESULTS ->
                            Intent(this@SelriVioApplication, SavedGamesActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("open_online_results", true)
                            }

                        else ->
                            Intent(this@SelriVioApplication, HomeActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                    }
                }

                // The path is not consulted; this method and notificationSmallIconId return the
                // same drawable for every notification.
                override fun notificationIconId(path: String): Int {
                    return DrawableIds.notificationIcon
                }

                override fun notificationSmallIconId(path: String): Int {
                    return DrawableIds.notificationIcon
                }

            // The notification id is attached as an extra, so HomeActivity can tell which
            // notification opened it.
            override fun pushNotificationDefaultIntent(notificationId: Int): Intent {
                return Intent(SelriVioApplication.instance, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("notification_id",notificationId)
                }
            }

                override fun lastPlayTime(): Long {
                    return GameStats.getUserLastPlayDate(SelriVioApplication.instance)
                }

                override fun sessionCount(): Int {
                    return GameStats.getSessionCount(this@SelriVioApplication)
                }

            // The elvis applies to the result of the whole let chain. A null path, or a null
            // result from Deeplink.parseDeeplink, both fall back to a back stack holding only
            // HomeActivity.
            override fun parseDeeplink(pushNotification: PushNotification, bundle: Bundle): TaskStackBuilder? {
                return pushNotification.path?.let {
                    Deeplink.parseDeeplink(this@SelriVioApplication, it, bundle,pushNotification.notificationId)
                }
                    ?: TaskStackBuilder.create(this@SelriVioApplication).apply {
                        addNextIntent(Intent(this@SelriVioApplication, HomeActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    }
            }

                // A report is dropped when either the message or the exception is null, since
                // ErrorLogger.logError is only called with both.
                override fun logException(msg: String?, e: Exception?) {
                    if (msg == null || e == null) return
                    ErrorLogger.logError(msg, e)
                }

            // Returns null for every id.
            override fun clientPushNotification(id: Int): FirebasePushNotificationType? {
                    return null
                }

                // The SDK is allowed to request ads only while ConfigFetcher reports that it is
                // enabled.
                override fun canRequestAds(): Boolean {
                    return ConfigFetcher.getInstance(this@SelriVioApplication).isEnabled()
                }

                override fun sdkTheme(): SDKTheme {
                    return Theme.sdkTheme()
                }

                override fun onSignInSuccess(isFirstLogin: Boolean, merges: Int) {
                    // The email is logged only for a permanent user whose email is not blank. The
                    // user is fetched again from the SDK for the log call itself.
                    if (SelriVioSDK.getInstance().isPermanentUser) {
                        SelriVioSDK.getInstance().getUser()?.emailId?.let {
                            if (it.isBlank().not()) {
                                AnalyticsLogger.logUserEmail(SelriVioSDK.getInstance().getUser()!!.emailId)
                            }
                        }
                    }
                    // The Crashlytics user id is set for any signed-in user that has a uid,
                    // permanent or not, matching what onCreate does for a user who is already
                    // signed in at startup.
                    SelriVioSDK.getInstance().getUser()?.let {
                        SelriVioSDK.getInstance().getUser()?.uid?.let {
                            FirebaseCrashlytics.getInstance().setUserId(it)
                        }
                    }

                }

                override fun onSignOut() {
                    val context = applicationContext
                    // Clears the local game stats in the background, so onSignOut returns without
                    // waiting for the clear to finish.
                    GameStats.clearDataAsync(context)
                }

                override fun showOfflineStats(context: Context) {
                    // Starts the activity from the caller's context as given, unlike
                    // intentForScreenId, so no new-task flag is added.
                    val intent = Intent(context, DifficultySelectionActivity::class.java)
                    context.startActivity(intent)
                }

                override fun offlineStats(): OfflineStats? {
                    // Aggregated computer game stats across all game variants
                    val totalWins = GameVariant.getTotalComputerGamesWinCount(this@SelriVioApplication)
                    val totalDraws = GameVariant.getTotalComputerGameDrawCount(this@SelriVioApplication)
                    val totalLosses = GameVariant.getTotalComputerGameLoseCount(this@SelriVioApplication)
                    // Draws count toward the total but are not passed to OfflineStats on their
                    // own.
                    val totalGames = totalDraws + totalWins + totalLosses

                    // Multiplying by 100f first makes the division a float division. Example: 3
                    // wins, 1 draw and 2 losses give 6 games and 300f / 6 = 50.0. The zero check
                    // returns 0 instead of dividing by zero when no games have been played.
                    val winRate = if (totalGames > 0) {
                        totalWins * 100f / totalGames
                    } else {
                        0f
                    }

                    return OfflineStats(
                        totalGames,
                        totalWins,
                        totalLosses,
                        winRate
                    )
                }

                // This method and the next three hand the SDK's variant checks and game starts to
                // the static helpers on BaseActivity.
                override fun isSelectedGameVariantValid(variantId: Int): Boolean {
                    return BaseActivity.isGameVariantValid(variantId)
                }

                override fun selectedGameVariant(): Int {
                    return GameVariant.selectedGameVariant().id()
                }

                override fun requestGameVariantSelection(activity: GameRootActivity, variantId: Int): Boolean {
                    return BaseActivity.requestGameVariantSelection(activity, variantId)
                }

                override fun startOnlineGame(activity: GameRootActivity, intent: Intent) {
                    BaseActivity.startOnlineMatch(activity, intent)
                }

                override fun onAnalyticsEvent(
                    event: String?,
                    category: String,
                    action: String,
                    label: String,
                    clarity: String,
                ) {
                    // A null or blank event name skips logging. The clarity argument is not
                    // forwarded to AnalyticsLogger.
                    if ((event.isNullOrBlank().not())) {
                        AnalyticsLogger.logEvent(event, category, action, label)
                    }
                }

                override fun onAnalyticsUserProperty(name: String, value: String) {
                    AnalyticsLogger.setUserProperty(name, value)
                }

                // Badges come back in BadgeImpl declaration order.
                override fun badges(): List<Badge> {
                    return BadgeImpl.entries
                }

            // Returns null when BadgeImpl has no badge with this id.
            override fun badgeById(id: Int): Badge? =
                BadgeImpl.Companion.valueOf(id)

            override fun badgeCategories(): List<BadgeCategory> = BadgeCategoryImpl.entries

            // Gathers local and online stats into one snapshot that the SDK uses to decide which
            // badges are earned. It is a suspend function, so the SDK calls it from a coroutine.
            override suspend fun badgeComputationData(): BadgeComputationData {
                val ctx = this@SelriVioApplication
                val gs = GameStats
                // BEAD_12 totals use the overall counters, while BEAD_16 wins below are summed per
                // level with getPlayerWinCount.
                val wins12 = GameVariant.BEAD_12.totalWinCount(ctx)
                val draws12 = GameVariant.BEAD_12.totalDrawCount(ctx)
                val loses12 = GameVariant.BEAD_12.totalLoseCount(ctx)
                val totalBead12 = wins12 + draws12 + loses12
                val wins16Easy = GameVariant.BEAD_16.getPlayerWinCount(ctx, 1)
                val wins16Medium = GameVariant.BEAD_16.getPlayerWinCount(ctx, 2)
                val wins16Hard = GameVariant.BEAD_16.getPlayerWinCount(ctx, 3)
                // Example: 2, 1 and 0 wins at levels 1, 2 and 3 give wins16Total = 3. With 1 draw
                // and 4 losses, totalBead16 = 8.
                val wins16Total = wins16Easy + wins16Medium + wins16Hard
                val totalBead16 = GameVariant.BEAD_16.totalDrawCount(ctx) +
                    wins16Total +
                    GameVariant.BEAD_16.totalLoseCount(ctx)
                // Online figures come from the SDK's player info for the client's default game
                // variant. With no player info, both the online total and the online wins become
                // 0.
                val playerInfo = UserClient.getPlayerInfo(SelriVioSDK.getInstance().client.defaultGameVariant())
                val sdkTotal = playerInfo
                    ?.let { it.winCount + it.lostCount + it.drawCount } ?: 0
                // This one value is both the onlineBestStreakAny field and one of the three
                // candidates for anyBestStreak.
                val onlineBestStreak = gs.getOnlineWinCount(ctx)
                val bead12Streak = GameVariant.BEAD_12.consecutiveWinCount(ctx)
                val bead16Streak = GameVariant.BEAD_16.consecutiveWinCount(ctx)
                val bestWinSeconds = GameVariant.BEAD_16.getBestWinInSeconds(ctx)
                val onlineWins = playerInfo?.winCount ?: 0
                // Lifetime figures combine offline and online play. Example: 4 BEAD_12 wins, 3
                // BEAD_16 wins and 5 online wins give lifetimeTotalWins = 12. anyBestStreak is the
                // largest of the BEAD_12, BEAD_16 and online streak values.
                return BadgeComputationDataImpl(
                    computerBead16Wins = wins16Total,
                    computerBead16Easy = wins16Easy,
                    computerBead16Medium = wins16Medium,
                    computerBead16Hard = wins16Hard,
                    computerFastestWinSeconds = bestWinSeconds,
                    computerBead12Games = totalBead12,
                    computerBead12Wins = wins12,
                    onlineGamesWon = onlineWins,
                    onlineTotalFinished = sdkTotal,
                    maxBeadsEverOnBoard = gs.getMaxBeadsCaptured(ctx),
                    lifetimeTotalWins = wins12 + wins16Total + onlineWins,
                    lifetimeTotalFinished = totalBead16 + totalBead12 + sdkTotal,
                    hasComeBackFromFive = gs.hasWonAfterDownToFiveBeads(ctx),
                    consecutiveDaysPlayed = gs.getConsecutivePlayDays(ctx),
                    anyBestStreak = maxOf(bead12Streak, bead16Streak, onlineBestStreak),
                    onlineBestStreakAny = onlineBestStreak,
                    consecutiveWonBead16Any = bead16Streak,
                    consecutiveWinsOnlineDays = gs.getOnlineConsecutivePlayDays(ctx)
                )
            }

            // Maps the SDK's numeric color ids onto the current theme's color resources. Several
            // ids share one entry: 3, 10, 23 and 24 use headerTextColor, and 5, 6, 27, 28 and 40
            // use mutedTextColor. Any id not listed falls through to the default from super.
            @Composable
            override fun composeColor(
                id: Int,
            ): Color = when(id) {
                1 -> {
                    colorResource(Theme.getCurrent().linkColor)
                }

                2 -> {
                    colorResource(Theme.getCurrent().disabledColor)
                }

                3 -> {
                    colorResource(Theme.getCurrent().headerTextColor)
                }

                5 -> {
                    colorResource(Theme.getCurrent().mutedTextColor)
                }

                6 -> {
                    colorResource(Theme.getCurrent().mutedTextColor)
                }

                9 -> {
                    colorResource(Theme.getCurrent().inputColor)
                }

                10 -> {
                    colorResource(Theme.getCurrent().headerTextColor)
                }

                11 -> {
                    colorResource(Theme.getCurrent().hintTextColor)
                }

                12 -> {
                    colorResource(Theme.getCurrent().secondaryTextColor)
                }

                13 -> {
                    colorResource(Theme.getCurrent().tintColor)
                }

                14 -> {
                    colorResource(Theme.getCurrent().highlightColor)
                }

                15 -> {
                    colorResource(Theme.getCurrent().navBarColor)
                }

                16 -> {
                    colorResource(Theme.getCurrent().toolbarColor)
                }

                17 -> {
                    colorResource(Theme.getCurrent().successColor)
                }

                18 -> {
                    colorResource(Theme.getCurrent().statusColor)
                }

                19 -> {
                    colorResource(Theme.getCurrent().subtitleColor)
                }

                20 -> {
                    colorResource(Theme.getCurrent().titleColor)
                }

                21 -> {
                    colorResource(Theme.getCurrent().borderColor)
                }

                22 -> {
                    colorResource(Theme.getCurrent().footerColor)
                }

                23 -> {
                    colorResource(Theme.getCurrent().headerTextColor)
                }

                24 -> {
                    colorResource(Theme.getCurrent().headerTextColor)
                }

                25 -> {
                    colorResource(Theme.getCurrent().alertColor)
                }

                26 -> {
                    colorResource(Theme.getCurrent().timerColor)
                }

                27 -> {
                    colorResource(Theme.getCurrent().mutedTextColor)
                }

                28 -> {
                    colorResource(Theme.getCurrent().mutedTextColor)
                }

                29 -> {
                    colorResource(Theme.getCurrent().popupBtnTextColor)
                }

                30 -> {
                    colorResource(Theme.getCurrent().borderColor)
                }

                31 -> {
                    colorResource(Theme.getCurrent().labelColor)
                }

                32 -> {
                    colorResource(Theme.getCurrent().placeholderTextColor)
                }

                33 -> {
                    colorResource(Theme.getCurrent().popupBtnTextColor)
                }

                34 -> {
                    colorResource(Theme.getCurrent().indicatorColor)
                }

                35 -> {
                    colorResource(Theme.getCurrent().buttonColor)
                }

                // Ids 4, 36, 38 and 39 read fixed ColorIds entries, so they stay the same whatever
                // theme is current. 38 and 39 resolve to the same color.
                36 -> {
                    colorResource(ColorIds.sdkColor36)
                }

                37 -> {
                    colorResource(Theme.getCurrent().footerColor)
                }

                38 -> {
                    colorResource(ColorIds.sdkColor38)
                }

                39 -> {
                    colorResource(ColorIds.sdkColor38)
                }

                40 -> {
                    colorResource(Theme.getCurrent().mutedTextColor)
                }

                41 -> {
                    colorResource(Theme.getCurrent().avatarBg)
                }

                42 -> {
                    colorResource(Theme.getCurrent().iconBgColorRes)
                }

                // Listed after 42, but the branch constants are all distinct, so their order does
                // not change the result.
                4 -> {
                    colorResource(ColorIds.sdkColor4)
                }

                else -> super.composeColor(id)
            }

            // Ids 1001 to 1014 map to background modifiers from the current theme. 1003 and 1009
            // both give listItemBgModifier, and other ids fall through to super.
            @Composable
            override fun composeModifier(
                id: Int,
            ): Modifier = when(id){
                1001 -> Theme.getCurrent().rowBgModifier();
                1002 -> Theme.getCurrent().listContainerBgModifier();
                1003 -> Theme.getCurrent().listItemBgModifier();
                1004 -> Theme.getCurrent().waitingRoomPrimaryCardBgModifier();
                1005 -> Theme.getCurrent().waitingRoomVsBgModifier();
                1006 -> Theme.getCurrent().waitingRoomShareCardBgModifier();
                1007 -> Theme.getCurrent().popupInputBgModifier();
                1008 -> Theme.getCurrent().badgeRevealBgModifier();
                1009 -> Theme.getCurrent().listItemBgModifier();
                1010 -> Theme.getCurrent().popupFgModifier();
                1011 -> Theme.getCurrent().popupBgModifier();
                1012 -> Theme.getCurrent().dropDownItemBgModifier();
                1013 -> Theme.getCurrent().avatarPurchasedBgModifier();
                1014 -> Theme.getCurrent().profileSectionCardBgModifier();
                else -> super.composeModifier(id)
            }

            // Maps the SDK's numeric painter ids to drawables. Ids 3, 4 and 38 use ThemePainters
            // under THEME_1 and a resource otherwise. Pairs such as 6/31, 39/50 and 40/51 share a
            // drawable, and unlisted ids fall through to super.
            @Composable
            override fun composePainter(
                id: Int,
            ): Painter = when(id){
                2 -> {
                    painterResource(com.selrivio.inappmarket.R.drawable.user)
                }

                4 -> {
                    // Under THEME_1 the card is drawn by ThemePainters; every other theme gives
                    // its cardBackground resource to painterResource. Id 38 repeats this same
                    // choice.
                    if (Theme.getCurrent() == Theme.THEME_1) {
                        ThemePainters.cardPainter()
                    } else {
                        painterResource(Theme.getCurrent().cardBackground)
                    }
                }

                6,31 -> {
                    painterResource(Theme.getCurrent().emptyStateIcon)
                }

                7 -> {
                    painterResource(Theme.getCurrent().btnCloseIcon)
                }

                56 -> {
                    painterResource(Theme.getCurrent().bannerBackground)
                }

                3 -> {
                    if (Theme.getCurrent() == Theme.THEME_1) {
                        ThemePainters.rowPainter()
                    } else {
                        painterResource(DrawableIds.sdkPainter3)
                    }
                }

                33 -> {
                    painterResource(Theme.getCurrent().backgroundIcon)
                }

                34 -> {
                    painterResource(Theme.getCurrent().borderWidth)
                }

                35 -> {
                    painterResource(Theme.getCurrent().backIcon)
                }

                36 -> {
                    painterResource(Theme.getCurrent().checkIcon)
                }

                37 -> {
                    painterResource(Theme.getCurrent().closeIcon)
                }

                38 -> {
                    if (Theme.getCurrent() == Theme.THEME_1) {
                        ThemePainters.cardPainter()
                    } else {
                        painterResource(Theme.getCurrent().cardBackground)
                    }
                }

                39 -> {
                    painterResource(Theme.getCurrent().buttonDrawable)
                }

                40 -> {
                    painterResource(Theme.getCurrent().progressIcon)
                }

                50 -> {
                    painterResource(Theme.getCurrent().buttonDrawable)
                }

                51 -> {
                    painterResource(Theme.getCurrent().progressIcon)
                }

                44 -> {
                    painterResource(Theme.getCurrent().whatsappIcon)
                }

                45 -> {
                    painterResource(Theme.getCurrent().loaderSize)
                }

                // Uses the product card background that the AVATARS product type supplies, not a
                // value from the current theme.
                61 -> {
                    painterResource(IAMProductType.AVATARS.productCardBG())
                }

                62 -> {
                    painterResource(DrawableIds.sdkPainter62)
                }

                64 -> {
                    painterResource(com.selrivio.inappmarket.R.drawable.btn_dark_red)
                }

                65 -> {
                    painterResource(com.selrivio.inappmarket.R.drawable.ic_gem)
                }

                59 -> {
                    painterResource(Theme.getCurrent().screenBackground)
                }

                else -> super.composePainter(id)
            }

            // The screen backgrounds: 3 (default), 8 and 9 (leagues), 67 (social, player search). The
            // one lookup here that needs a Context and not a composition.
            override fun composeDrawable(id: Int): Drawable? = when(id) {
                // All four ids get the same drawable from the current theme, built with the
                // application as its Context.
                3, 8, 9, 67 -> {
                    Theme.getCurrent().getDefaultDrawable(this@SelriVioApplication)
                }
                else -> super.composeDrawable(id)
            }

            // Passes the GameStats eligibility pair to the SDK unchanged.
            override fun canRequestInAppReview(): Pair<Boolean, String> {
               return GameStats.getReviewEligibility(this@SelriVioApplication)
            }

        }
        // Must run after the config object is built and before the SelriVioSDK.getInstance call
        // below; the callback methods also use getInstance once they run. The app key and secret
        // are read from string resources.
        SelriVioSDK.initialize(
                this, Client.SIXTEEN_BEAD,
                getString(StringIds.sdkAppKey),
                getString(StringIds.sdkAppSecret),
                config
            )
        // Covers a user who is already signed in when the process starts; later sign-ins reach
        // onSignInSuccess instead.
        SelriVioSDK.getInstance().getUser()?.let {
            FirebaseCrashlytics.getInstance().setUserId(it.uid)
        }
        // The fetch is started after the SDK is initialized. onStart later reads
        // RemoteConfigHelper.isAppOpenAdRequireMovedFromBackground to choose the ad path.
        RemoteConfigHelper.fetchRemoteConfig()
        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP shortly
        // after the last one stops. The observer therefore sees whole-app transitions rather than
        // single activity switches.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver{

            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            // The order matters here. showAppOpenAdIfNeeded must read isAppInForeground and
            // lastBackgroundTime before the ad decision below, and isAppInForeground is cleared
            // only at the end. Clearing it earlier would make every start look like a fresh
            // launch.
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                showAppOpenAdIfNeeded()
                val currentActivity = this@SelriVioApplication.currentActivity
                // On a fresh launch ON_START comes in the first activity's onStart, before any
                // onActivityResumed, so currentActivity is still null. A null on a return from
                // background means the last tracked activity was destroyed.
                if(currentActivity==null){
                    if(isAppInForeground){
                        AnalyticsLogger.logEvent("CanShowAppOpenAd","CurrentActivity_Null","NA","NA")
                    }else{
                        AnalyticsLogger.logEvent("CanShowAppOpenAd","FreshLaunchApp","NA","FreshLaunchApp_A")
                    }
                }else{
                    // The first value of the pair permits the ad, and the second is used only in
                    // the analytics label. appOpenAdLoaded is used only in the logged labels as
                    // well.
                    val canShowAppOpenAdPair: kotlin.Pair<Boolean, String> = currentActivity.canShowAppOpenAd()
                    val appOpenAdLoaded : Boolean =  (AdManager.getInstance()?.isAppOpenAdReady()?:false)
                    if(canShowAppOpenAdPair.first && AdManager.getInstance()!=null) {
                        // When remote config requires a return from the background and this start
                        // is not one, the ad is skipped and only the decision is logged.
                        if (!isAppInForeground && RemoteConfigHelper.isAppOpenAdRequireMovedFromBackground) {
                            AnalyticsLogger.logEvent("CanShowAppOpenAd","BeforeStop","NA","BeforeStop_${appOpenAdLoaded}")

                        }else {
                            AnalyticsLogger.logEvent("CanShowAppOpenAd","CurrentActivity_NotNull",currentActivity.javaClass.simpleName,"True_NotNull")
                            //show loader view
                            if(currentActivity.let{it.isFinishing.not()&& it.isDestroyed.not()}) {
                                currentActivity.showAdLoaderView("AppOpen")
                            }
                            // getInstance is null-checked in the condition above and read again
                            // here.
                            AdManager.getInstance()!!.showAppOpenAd(currentActivity, adLoaderCallback)
                        }
                    } else {
                        val adManagerStateMsg = if (AdManager.getInstance() == null) "Null" else "NotNull"
                        // The label joins the permission flag, its reason, whether AdManager
                        // exists and whether an ad is ready, so a skipped ad can be traced from
                        // analytics.
                        AnalyticsLogger.logEvent("CanShowAppOpenAd","CurrentActivity_NotNull",currentActivity.javaClass.simpleName,"${canShowAppOpenAdPair.first}${canShowAppOpenAdPair.second}_${adManagerStateMsg}_${appOpenAdLoaded}")
                    }
                }
                // Reset only after the decision, so the next onStart looks like a return from
                // background only if onStop runs again in between.
                isAppInForeground = false
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)

            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                // These two values are read by the next onStart: the flag marks a return from the
                // background, and the timestamp starts the timer checked in showAppOpenAdIfNeeded.
                isAppInForeground = true
                lastBackgroundTime = System.currentTimeMillis()
                // Notify AdManager that app went to background
                AdManager.onAppBackground()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // ON_RESUME follows ON_START, so on a return that passes the time check in
                // showAppOpenAdIfNeeded, GameStats.updateUserSession runs twice.
                GameStats.updateUserSession(SelriVioApplication.instance)
                // Notify AdManager that app came to foreground
                AdManager.onAppForeground()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }
        })
    }


    /**
     * Cleared only when the destroyed activity is the tracked one, so destroying some other
     * activity keeps the reference to the one last resumed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Resuming an activity that is not a GameRootActivity leaves the previous reference in
        // place.
        if (activity is GameRootActivity) {
            currentActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException, so
         * anything started in attachBaseContext must not use it.
         */
        lateinit var instance: SelriVioApplication

        // Function forms callers use for the instance and its context; the JVM name keeps it apart
        // from the getter of instance.
        @JvmName("requireInstance")
        fun getInstance(): SelriVioApplication = instance
        /**
         * This method and context() return the same application context.
         */
        fun appContext(): Context = instance.applicationContext
        fun context(): Context = instance.applicationContext

        /**
         * Marks that app open should be shown when app next comes to foreground.
         */
        fun markPendingAppOpen() {
            // Read by showAppOpenAdIfNeeded at the next process start. It is cleared there unless
            // an exception interrupts that method first.
            instance.pendingAppOpen = true
        }

    }

    /**
     * Example: a return after 30 minutes gives elapsed = 1,800,000, below 2,400,000, so with no
     * pending flag nothing happens apart from resetting the timer. After 45 minutes, elapsed =
     * 2,700,000, so the session is updated and AdManager may be told. The early return comes
     * before the try, so the finally reset is skipped on that path.
     */
    private fun showAppOpenAdIfNeeded() {
        if (!isAppInForeground && !pendingAppOpen) {
            return
        }
        try {
            val now = System.currentTimeMillis()
            // A zero lastBackgroundTime means no stop has been recorded since the last attempt.
            // Elapsed is then taken as 0 and the time test fails.
            val elapsedSinceBackground = if (lastBackgroundTime > 0) {
                now - lastBackgroundTime
            } else {
                0L
            }
            
            // Show app open if:
            // 1. Pending flag is set, OR
            // 2. App was in background for at least 40 minutes
            if (pendingAppOpen || (lastBackgroundTime > 0 && elapsedSinceBackground >= 2400000)) {
                GameStats.updateUserSession(SelriVioApplication.instance)
                // AdManager.onAppResume is called only while AdManager.isInitInProgress is true,
                // and it receives pendingAppOpen before that flag is cleared. Clearing it first
                // would always pass false.
                if (AdManager.isInitInProgress) {
                    AdManager.getInstance()?.onAppResume(pendingAppOpen, SelriVioApplication.instance)
                }
                pendingAppOpen = false
            }
        } catch (e: Exception) {
            // The exception is logged under this class's simple name and not rethrown, so onStart
            // carries on with the rest of the ad flow.
            ErrorLogger.logError(this.javaClass.simpleName,e)
        } finally {
            // Always reset background time after an attempt
            lastBackgroundTime = 0
        }
    }

    /**
     * A property initializer, so it already exists when the process observer first passes it to
     * showAppOpenAd.
     */
    private val adLoaderCallback: AppOpenAdListener = object : AppOpenAdListener {
        override fun onAdShowing() {
            // The loader is hidden only when the tracked activity is neither finishing nor
            // destroyed.
            if(currentActivity?.let{it.isFinishing.not()&& it.isDestroyed.not()}?:false) {
                currentActivity?.hideAdLoaderView()
            }
        }

        override fun onAdFailed() {
            // Hands control back to AdManager only if the AppOpen loader is still showing on a
            // live activity. It uses getOrCreateInstance, where the show path uses getInstance.
            if(currentActivity?.let{it.isFinishing.not()&& it.isDestroyed.not()}?:false && currentActivity?.isShowingAdLoaderView("AppOpen") == true) {
                AdManager.getOrCreateInstance().onAppOpenActivityResumed(currentActivity!!)
            }
        }

        override fun onAdRequested() {
            // If adLoaderView() returns null, nothing is posted. Otherwise, after 5000 ms the same
            // check as onAdFailed runs against whatever activity is tracked at that moment. If
            // onAdShowing has not hidden the loader by then, AdManager.onAppOpenActivityResumed is
            // called for that activity.
            currentActivity?.adLoaderView()?.postDelayed({
                if(currentActivity?.let{it.isFinishing.not()&& it.isDestroyed.not()}?:false && currentActivity?.isShowingAdLoaderView("AppOpen") == true) {
                    AdManager.getOrCreateInstance().onAppOpenActivityResumed(currentActivity!!)
                }
            }, 5000)

        }
    }
}
