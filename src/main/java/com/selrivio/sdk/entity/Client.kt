/*
 * Defines every game the SDK can serve as one enum entry, and answers per-game questions through
 * that entry: share links and texts, leaderboard ids per period and variant, notification channel
 * and group ids, store product types and headings, banner ad sizes, Elo switches and login
 * rewards. Each entry implements all abstract members and may override the open defaults declared
 * after them. Some answers are fixed literals, some are resolved through SelriVioSDK's app context
 * and some are read from SDKRemoteConfigHelper at the moment of the call, so they follow current
 * resources and config. The companion builds an id-to-entry map once and rejects duplicate ids,
 * and canUseLargeAnchoredAdaptiveBanner backs the large-banner overrides.
 */
package com.selrivio.sdk.entity

import ads.BannerAdSize
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import app.ads2.AdManager
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.notification.SDKNotificationChannel
import com.selrivio.sdk.notification.SDKNotificationGroup
import java.util.Arrays
import java.util.TimeZone

/**
 * Seventeen entries use ids 1 to 17. id and description are private and reached through id() and
 * description(). The numeric id is the key valueOf(Int) in the companion looks up, so a new entry
 * needs an id no other entry uses, or the companion's init throws. Members declared abstract below
 * must be written in every entry body; the open ones fall back to the shared defaults.
 */
enum class Client(private val id: Int, private val description: String) {
    /**
     * Single-variant game whose only variant is -1. Elo is switched off, Facebook friends and
     * login come from remote config keys named for this game, and the login reward mirrors the
     * SDK's current reward product. It keeps the default time zone and the default banner sizing,
     * which picks the ordinary anchored size because its orientation is portrait.
     */
    FOUR_IN_A_ROW(1, "Four In A Row") {
        override fun inAppNotifications(): String {
            // Looks the string up through SelriVioSDK.getInstance().appContext on every call, so
            // the text follows the app's current resources and depends on the SDK instance already
            // holding a context when this runs.
            return SelriVioSDK.getInstance().appContext.getString(R.string.fourinarow_notification)
        }

        // The gameVariant argument is not read; every variant gets the same invite link.
        override fun roomShareUrl(gameVariant: Int): String {
            return "https://4inarow.playhub.example/onlineinvite"
        }

        // Only the room id changes the result: for roomId "R7K2" the link ends in "?rid=R7K2". The
        // variant is ignored here, unlike ALIGN_IT_2, which switches paths by variant.
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://4inarow.playhub.example/join?rid=${roomId}"
        }

        // Fixed at false, as are showEloLeaderboard and showGlobalElo in this entry; CHESS is the
        // only entry that reads these three switches from remote config.
        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        // Passes this entry so the helper can pick the tab list for this game. The result is
        // returned unfiltered, whereas CHESS removes the Elo tab itself.
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        // A one-element list whose single id is the same one lifetimeLeaderboardId returns for any
        // variant, so the plural and singular forms agree.
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkI_6egpaYFEAIQAQ")
        }
        // Ignores the variant: lifetimeLeaderboardId(-1) and lifetimeLeaderboardId(3) both give
        // the one id in lifeTimeLeaderboardIds.
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "CgkI_6egpaYFEAIQAQ"
        }
        // Weekly, monthly, Elo and global Elo ids follow the same pattern as the lifetime pair:
        // one id, returned whatever the variant.
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("fourinarow_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "fourinarow_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "fourinarow_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("fourinarow_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("fourinarow_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "fourinarow_elo"
        }

        // Only SDKNotificationChannel.ONLINE_INVITE gets the invite channel id. A null channel or
        // any other constant falls to the else branch and receives the default id, so null is
        // accepted without throwing.
        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_connect_4_online_invite"
                }
                else -> {
                    "selrivio_connect_4_default"
                }
            }
        }
        // Name and description return the same strings in each branch, and the wording is
        // identical across all entries; only the channel id above is specific to the game.
        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }
        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }
        // The group argument is not read, so every group, null included, maps to this one id;
        // notificationGroupName likewise returns one fixed name.
        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_connect_4_default_group"
        }
        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        // Zero for every variant, so this game sets no minimum app version.
        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        // Besides fixing the screen to portrait, this value drives the default bannerAdSize, which
        // takes its landscape branch only when this returns SCREEN_ORIENTATION_LANDSCAPE.
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        // Reads the boolean for this game's key from SDKRemoteConfigHelper on each call instead of
        // caching it, so two calls can differ if the config changes in between.
        override fun canShowFBFriends(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("show_facebook_friends_four_in_row")
        }
        override fun isFBLoginEnabled(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("fb_login_enabled_four_in_row")
        }

        // Both note texts ignore the variant and use the shared sdk_join_room_code and
        // sdk_join_invite_code resources, the pair most multiplayer entries return; SIXTEEN_BEAD
        // and BEAD_12 use the v2 pair instead.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }

        // Five product types in a fixed order. storeHeading below gives a heading to only BOARD
        // and PIECE among them.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        // Ignores the variant and resolves this game's own share text through the app context.
        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.fourinarow_online_text)
        }

        // -1 is the single variant, and gameVariantList is built by calling this method, so
        // changing the value here changes both.
        override fun defaultGameVariant(): Int {
            return -1
        }

        override fun gameVariantList(): List<Int> {
            // Arrays.asList returns a fixed-size one-element list: callers can read or replace the
            // element but cannot add or remove entries.
            return Arrays.asList(defaultGameVariant())
        }

        // Returned as text shaped like a JSON array rather than as a List; every entry returns
        // this same string.
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }
        // Types without a branch get an empty heading: storeHeading(GEMS, ctx) returns "" while
        // storeHeading(BOARD, ctx) returns the board string read from the given context's
        // resources.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                else -> ""
            }
        }

        // Every draw method yields an empty string here; CHESS is the only entry that maps draw
        // methods to texts.
        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        // Off for this entry. It is on for ALIGN_IT_2, SIXTEEN_BEAD, MANCALA, CHECKERS, CHESS,
        // DOMINOES and BEAD_12, and off for the rest.
        override fun transactionSyncEnabled(): Boolean = false

        // Every entry returns 41.
        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        // Every entry starts players at 400.
        override fun initialElo(): Long = 400

        // Builds the reward from whatever product SelriVioSDK reports as the current login reward.
        // With no such product it returns null, so callers get no reward data rather than a
        // zero-point reward.
        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                // Turns the product's imageDrawable value into a drawable id through
                // IAMProductImageDrawable.drawableId.
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                // Base and bonus are added: quantity 100 with extraQuantity 25 gives rewardPoints
                // 125.
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        // Draw statistics are shown for this game; WATERSORT, DOMINOES, UNBLOCK_CAR, UNBLOCK_IT,
        // NUMPUZZ, BALLSORT and SUDOKU return false instead.
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("fourinarow_gelo")
        }
        // No variant picker; gameVariantList holds only -1.
        override fun showGameVariant(): Boolean = false
        // Ignores the variant, returning the same id as the one-element globalEloLeaderboardIds
        // list.
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "fourinarow_gelo"
        }
    },
    /**
     * Same shape as FOUR_IN_A_ROW with its own ids, except that Facebook friends and login are
     * fixed off instead of read from remote config, the game-start ad is enabled, and
     * loginRewardData returns null without consulting the SDK.
     */
    THREE_MEN_MORRIS(2, "Three Men Morris") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.threemenmorris_notification)
        }

        // One invite link for all variants, and sharableRoomUrl appends the room id after "rid="
        // in the same way as FOUR_IN_A_ROW.
        override fun roomShareUrl(gameVariant: Int): String {
            return "https://threebead.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://threebead.playhub.example/join?rid=${roomId}"
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkI9J_LgqoDEAIQAg")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "CgkI9J_LgqoDEAIQAg"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("threebead_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "threebead_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "threebead_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("threebead_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("threebead_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "threebead_elo"
        }
        // A one-element list built from defaultGameVariant, so it holds -1.
        override fun gameVariantList(): List<Int> {
            return Arrays.asList(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            return -1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        // The invite channel and the default channel get ids specific to this game; null or any
        // other channel takes the default id.
        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_threebead_online_invite"
                }
                else -> {
                    "selrivio_threebead_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_threebead_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }
        // Fixed off with no remote config lookup, unlike FOUR_IN_A_ROW, which reads both switches
        // from config.
        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.threemenmorris_online_text)
        }

        // Overrides the open default of false declared after the abstract members.
        override fun gameStartAdSupported(): Boolean = true


        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        // Returns null without asking the SDK for its reward product, so no login reward data
        // comes from this game even when a reward product exists.
        override fun loginRewardData(): LoginRewardData?{
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("threebead_gelo")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "threebead_gelo"
        }
    },
    /**
     * The entry whose ids depend on the variant: -1 is the default and selects the first id of
     * each pair, any other value selects the second. It also overrides the time zone, the
     * full-screen product popup, avatar support and badge sync, and maps leaderboard ids back to
     * variants in gameVariant.
     */
    ALIGN_IT_2(3, "Align It 2") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.selrivio_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            // Tested against defaultGameVariant, not against 1: roomShareUrl(-1) returns the
            // default invite path, while 1 or any other number, say 7, returns the second invite
            // path.
            return if(gameVariant == defaultGameVariant()){
                "https://twelvemen.playhub.example/onlineinvite"
            }else{
                "https://twelvemen.playhub.example/ninemenonlineinvite"
            }
        }

        // Same branch as roomShareUrl: for variant 1 and roomId "A1" the second join path is used
        // and the link ends in "rid=A1".
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return if(gameVariant == defaultGameVariant()){
                "https://twelvemen.playhub.example/join?rid=${roomId}"
            }else{
                "https://twelvemen.playhub.example/ninemenjoin?rid=${roomId}"
            }
        }

        // Replaces the America/Chicago default with a fixed region id; TimeZone.getTimeZone falls
        // back to GMT only for ids it does not recognise.
        override fun timeZone(): TimeZone {
            return TimeZone.getTimeZone("Africa/Johannesburg")
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        // Index 0 is the id lifetimeLeaderboardId returns for -1 and index 1 is the id for every
        // other variant. The weekly, monthly, Elo and global Elo lists keep the same order.
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkInu3k4OwLEAIQAA", "CgpTrg0q9UrVNUEHLk")
        }
        // Two-way split on the default: -1 gives the first id, and 1 or any unexpected value such
        // as 0 gives the second.
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) {
                "CgkInu3k4OwLEAIQAA"
            } else {
                "CgpTrg0q9UrVNUEHLk"
            }
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("twelve_men_weekly", "nine_men_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) {
                "twelve_men_weekly"
            } else {
                "nine_men_weekly"
            }
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) {
                "twelve_men_monthly"
            } else {
                "nine_men_monthly"
            }
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("twelve_men_monthly", "nine_men_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("twelve_men_elo", "nine_men_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) {
                "twelve_men_elo"
            } else {
                "nine_men_elo"
            }
        }
        // Lists 1 before -1, the reverse of the id lists above, so positions in this list do not
        // line up with positions in the leaderboard id lists.
        override fun gameVariantList(): List<Int> {
            return listOf(1, -1)
        }
        override fun defaultGameVariant(): Int {
            return -1
        }

        // Reverse lookup for the lifetime boards: only an exact match of the first lifetime id
        // returns -1. The second lifetime id, any weekly or monthly id, or an unknown string all
        // return 1.
        override fun gameVariant(leaderboardId: String): Int {
            return if (leaderboardId == "CgkInu3k4OwLEAIQAA") {
                defaultGameVariant()
            } else {
                1
            }
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_game_online_invite"
                }
                else -> {
                    "selrivio_game_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_2_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        // Reads this game's Facebook friends switch from remote config at each call;
        // isFBLoginEnabled below does the same with its own key.
        override fun canShowFBFriends(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("show_facebook_friends_align_it_2")
        }
        override fun isFBLoginEnabled(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("fb_login_enabled_align_it_2")
        }
        // Turns on the full-screen product popup, which defaults to false.
        override fun showFullScreenProductPopup(): Boolean = true

        override fun gameStartAdSupported(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }
        // PIECE is left out, so the inventory offers four types.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.selrivio_online_text)
        }

        // GEMS and AVATARS get headings here, unlike FOUR_IN_A_ROW. PIECE also has a branch
        // although the supported list omits it, and REMOVE_ADS_PRODUCT falls to an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.GEMS -> context.resources.getString(R.string.gems)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE ->  context.resources.getString(R.string.piece)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }
        // Shows the variant picker, matching the two values in gameVariantList.
        override fun showGameVariant(): Boolean = true

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        // Transaction sync is on for this game.
        override fun transactionSyncEnabled(): Boolean = true
        // A fixed millisecond value returned unchanged. ALIGN_IT_2, SIXTEEN_BEAD, CHECKERS, CHESS,
        // DOMINOES and BEAD_12 return non-zero values; every other entry returns 0.
        override fun leagueStartDateMillis(): Long {
            return 1765780932000
        }
        override fun minSupportedSDKVersionRematch(): Int = 41

        // Avatars are supported, with the AVATARS type also in the inventory.
        override fun isAvatarSupported(): Boolean = true
        // Overrides the false default; SIXTEEN_BEAD, MANCALA, CHECKERS, CHESS and BEAD_12 turn it
        // on too.
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            // Same reward construction as FOUR_IN_A_ROW: null when the SDK has no reward product,
            // otherwise quantity plus extraQuantity with the product's drawable id.
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("twelve_men_gelo", "nine_men_gelo")
        }
        // Same default-versus-other split as the other per-variant ids: -1 gives the first global
        // Elo id, anything else the second.
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) {
                "twelve_men_gelo"
            } else {
                "nine_men_gelo"
            }
        }
        // Overrides the v4 default key. DOMINOES returns the same v5 string, so the two entries
        // produce identical keys.
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v5"
        }
    },
    /**
     * Two variants, -1 and 2, share all leaderboard ids; the variant only changes the minimum app
     * version and the share text. The entry also uses the v2 room note strings, the large-banner
     * check, ggAchievementsEnabled and a priority country list.
     */
    SIXTEEN_BEAD(4, "16 Bead") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.daldevan_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://bead16.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://bead16.playhub.example/join?rid=${roomId}"
        }

        // Replaces the default time zone with a fixed region id, the same one BEAD_12 uses.
        override fun timeZone(): TimeZone {
            return TimeZone.getTimeZone("Asia/Kolkata")
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        // Leaderboard ids ignore the variant here, so variants -1 and 2 share every board.
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkIjYrm_-4TEAIQBA")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "CgkIjYrm_-4TEAIQBA"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("sixteen_bead_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "sixteen_bead_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "sixteen_bead_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("sixteen_bead_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("sixteen_bead_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "sixteen_bead_elo"
        }
        // Two variants, default -1 first and 2 second; Arrays.asList makes the list fixed-size.
        override fun gameVariantList(): List<Int> {
            return Arrays.asList(-1, 2)
        }
        override fun defaultGameVariant(): Int {
            return -1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_16_bead_online_invite"
                }
                else -> {
                    "selrivio_16_bead_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_16_bead_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        // Variant -1 needs no minimum, any other variant needs 30: minSupportedAppVersion(2)
        // returns 30, and so would an unlisted value such as 5.
        override fun minSupportedAppVersion(gameVariant: Int): Int {
            return if(gameVariant == -1) 0 else 30
        }
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("show_facebook_friends_sixteen_bead")
        }
        override fun isFBLoginEnabled(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("fb_login_enabled_sixteen_bead")
        }
        override fun showFullScreenProductPopup(): Boolean = true

        override fun gameStartAdSupported(): Boolean = true

        // Uses the large anchored adaptive size when canUseLargeAnchoredAdaptiveBanner allows it,
        // otherwise the ordinary anchored size. This replaces the default method, whose landscape
        // branch would not apply to this portrait game.
        override fun bannerAdSize(activity: Activity, width: Int): BannerAdSize {
            return if(canUseLargeAnchoredAdaptiveBanner(activity)){
                BannerAdSize.largeAnchoredAdaptiveSize(activity, width)
            }else{
                BannerAdSize.anchoredAdaptiveSize(activity, width)
            }
        }

        // Uses the v2 join code strings; BEAD_12 is the only other entry that does.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code_v2)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code_v2)
        }

        // No PIECE in this game's inventory.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        // Variant 2 gets R.string.daldevan_12_online_text. The default -1 and any other value
        // get the plain share text.
        override fun roomShareText(gameVariant: Int): String {
            return if(gameVariant == 2) {
                SelriVioSDK.getInstance().appContext.getString(R.string.daldevan_12_online_text)
            }else{
                SelriVioSDK.getInstance().appContext.getString(R.string.daldevan_online_text)
            }
        }

        // GEMS, BOARD, PIECE and AVATARS get headings; REMOVE_ADS_PRODUCT gets an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.GEMS -> context.resources.getString(R.string.gems)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE ->  context.resources.getString(R.string.piece)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }
        // Shows the variant picker for the two listed variants.
        override fun showGameVariant(): Boolean = true

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = true
        // A fixed millisecond value returned unchanged.
        override fun leagueStartDateMillis(): Long {
            return 1767227400000
        }
        override fun minSupportedSDKVersionRematch(): Int = 41

        // Avatar support and badge sync are both on, overriding the false default for badges.
        override fun isAvatarSupported(): Boolean = true
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        // The only entry that turns ggAchievementsEnabled on; every other entry keeps the false
        // default.
        override fun ggAchievementsEnabled(): Boolean = true
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("sixteen_bead_gelo")
        }
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "sixteen_bead_gelo"
        }
        // The v6 key is shared with MANCALA, CHECKERS, CHESS and BEAD_12, so these entries produce
        // the same key string.
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v6"
        }
        // Ten ISO 3166 two-letter country codes in a Set. Membership checks compare exact,
        // case-sensitive strings, and the inline country names are comments only.
        override fun priorityCountries() = setOf(
            "IN",  //India
            "BD",  //Bangladesh
            "SA",  //Saudi Arabia
            "PK",  //Pakistan
            "AE",  //United Arab Emirates
            "MY",  //Malaysia
            "NP",  //Nepal
            "OM",  //Oman
            "QA",  //Qatar
            "US"  //USA
        )
    },
    /**
     * The only entry with landscape orientation, so the default bannerAdSize gives it the
     * landscape banner size. It has one variant, -1, no Facebook features, no login reward, and an
     * inventory of just REMOVE_ADS_PRODUCT, GEMS and AVATARS.
     */
    MANCALA(5, "Mancala") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.mancala_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://mancala.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://mancala.playhub.example/join?rid=${roomId}"
        }

        // A fixed region id in place of the America/Chicago default.
        override fun timeZone(): TimeZone {
            return TimeZone.getTimeZone("America/New_York")
        }

        // Maps only BOARD and PIECE, neither of which is in this entry's supported list, so the
        // three supported types all get an empty heading.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                else -> ""
            }
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        // Tabs come straight from the helper with no filtering.
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkI746m_ZoMEAIQAQ")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "CgkI746m_ZoMEAIQAQ"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("mancala_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "mancala_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "mancala_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("mancala_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("mancala_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "mancala_elo"
        }
        // listOf with the default gives a single-element list holding -1.
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            return -1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_mancala_online_invite"
                }
                else -> {
                    "selrivio_mancala_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_mancala_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            // SCREEN_ORIENTATION_LANDSCAPE here makes the open bannerAdSize take its
            // landscapeAnchoredAdaptiveSize branch.
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }
        // Three types only; there are no BOARD or PIECE products for this game.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.mancala_online_text)
        }

        override fun gameStartAdSupported(): Boolean = true

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Transaction sync is on, though the league start stays at 0.
        override fun transactionSyncEnabled(): Boolean = true
        // Returns 0 explicitly, the same value the open default gives.
        override fun leagueStartDateMillis(): Long {
            return 0
        }
        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = true
        // Badge sync on, with avatar support as well.
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        // Always null, whatever reward product the SDK holds.
        override fun loginRewardData(): LoginRewardData?{
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("mancala_gelo")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "mancala_gelo"
        }
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v6"
        }
    },
    /**
     * Single-variant game whose default variant is 1 rather than -1. Its minimum app version
     * depends on a variant threshold, Facebook switches come from remote config, and its priority
     * country list is written on one line.
     */
    CHECKERS(6, "Checkers") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.checkers_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://checkers.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://checkers.playhub.example/join?rid=${roomId}"
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }

        // Tabs are passed through from the helper unfiltered.
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }

        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("CgkIxMeR8rQKEAIQAA")
        }

        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "CgkIxMeR8rQKEAIQAA"
        }

        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("checkers_weekly")
        }

        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "checkers_weekly"
        }

        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "checkers_monthly"
        }

        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("checkers_monthly")
        }

        override fun eloLeaderboardIds(): List<String> {
            return listOf("checkers_elo")
        }

        override fun eloLeaderboardId(gameVariant: Int): String {
            return "checkers_elo"
        }

        override fun gameVariantList(): List<Int> {
            return Arrays.asList(defaultGameVariant())
        }

        // 1 is the default and the only value in gameVariantList, which is built from this method.
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_checkers_online_invite"
                }
                else -> {
                    "selrivio_checkers_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_checkers_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        // A threshold, not a match: variants up to 14 need nothing, 15 and above need 27.
        // minSupportedAppVersion(1) is 0, minSupportedAppVersion(14) is 0 and
        // minSupportedAppVersion(15) is 27.
        override fun minSupportedAppVersion(gameVariant: Int): Int {
            return if (gameVariant > 14) 27 else 0
        }

        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        // Both Facebook switches are read per call from keys named for this game.
        override fun canShowFBFriends(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("show_facebook_friends_checkers")
        }

        override fun isFBLoginEnabled(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("fb_login_enabled_checkers")
        }

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }

        override fun gameStartAdSupported(): Boolean = true

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.checkers_online_text)
        }

        // PIECE, BOARD and AVATARS get headings; REMOVE_ADS_PRODUCT and GEMS return an empty
        // string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = true
        // A fixed millisecond value; DOMINOES returns the same number.
        override fun leagueStartDateMillis(): Long {
            return 1767591000000
        }
        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = true
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            // Same reward construction as the other reward-giving entries: quantity plus
            // extraQuantity, or null when the SDK has no reward product.
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("checkers_gelo")
        }
        override fun showGameVariant(): Boolean = true
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "checkers_gelo"
        }
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v6"
        }
        // Ten ISO 3166 two-letter codes. Order carries no meaning in a Set, and duplicates would
        // collapse.
        override fun priorityCountries() = setOf("IT","BR","RU","UA","FR","TH","NG","ZA","ES","PT")
    },
    /**
     * The only entry whose Elo switches come from remote config, and those switches also decide
     * whether the Elo leaderboard tab is kept. It maps specific draw methods to texts and is the
     * only entry to set a transaction migration app version.
     */
    CHESS(7, "Chess") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://chess.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://chess.playhub.example/join?rid=${roomId}"
        }

        override fun isEloEnabled(): Boolean {
            // Read from SDKRemoteConfigHelper on every call, as are showEloLeaderboard and
            // showGlobalElo below, so the three can change as config changes.
            return SDKRemoteConfigHelper.isEloEnabled()
        }

        override fun showEloLeaderboard(): Boolean {
            return SDKRemoteConfigHelper.showEloLeaderBoard()
        }

        override fun showGlobalElo(): Boolean {
            return SDKRemoteConfigHelper.showGlobalElo()
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            // data.remove compiles only because the helper's declared return type is a mutable
            // list; the Elo tab is taken out of that same list object, which is then returned.
            val data  = SDKRemoteConfigHelper.leaderboardTabs(this)
            // The Elo tab stays only while Elo is enabled and its leaderboard is shown
            if(!isEloEnabled() || (isEloEnabled() && !showEloLeaderboard())){
                // The condition reduces to "remove unless both switches are on". Elo enabled with
                // the leaderboard hidden removes the tab. Elo disabled removes it without calling
                // showEloLeaderboard. Both true keeps it. isEloEnabled can be read twice, each
                // time from remote config.
                data.remove(LeaderboardType.ELO_LEADERBOARD)
            }
            return data
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("chess_lifetime")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "chess_lifetime"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("chess_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "chess_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "chess_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("chess_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("chess_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "chess_elo"
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        // Default variant 1, the only entry of gameVariantList.
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("show_facebook_friends_chess")
        }

        override fun isFBLoginEnabled(): Boolean {
            return SDKRemoteConfigHelper.getBooleanValue("fb_login_enabled_chess")
        }

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }

        override fun gameStartAdSupported(): Boolean = true

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_online_text)
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }

        // Maps four draw conditions to chess texts: DRAW_MAX_MOVES_WITHOUT_SUCCESS,
        // CHESS_DRAW_NO_MATE, either player's stalemate, and DRAW_THREEFOLD_REPETITION. Any other
        // SDKGameResultMethod returns an empty string. Each text is resolved through SelriVioSDK's
        // app context at call time.
        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return when(drawMethod){
                SDKGameResultMethod.DRAW_MAX_MOVES_WITHOUT_SUCCESS -> {
                    SelriVioSDK.getInstance().appContext.getString(R.string.chess_draw_50)
                }
                SDKGameResultMethod.CHESS_DRAW_NO_MATE -> {
                    SelriVioSDK.getInstance().appContext.getString(R.string.chess_draw_no_mate)
                }
                // Both stalemate constants share one branch, so a stalemate of either player shows
                // the same text.
                SDKGameResultMethod.CHESS_PLAYER_ONE_STALEMATE,
                SDKGameResultMethod.CHESS_PLAYER_TWO_STALEMATE -> {
                    SelriVioSDK.getInstance().appContext.getString(R.string.chess_draw_stalemate)
                }
                SDKGameResultMethod.DRAW_THREEFOLD_REPETITION -> {
                    SelriVioSDK.getInstance().appContext.getString(R.string.chess_draw_rep)
                }
                else -> ""
            }
        }

        override fun transactionSyncEnabled(): Boolean = true
        override fun leagueStartDateMillis(): Long {
            // A fixed millisecond value returned unchanged.
            return 1767332678199
        }
        override fun minSupportedSDKVersionRematch(): Int = 41
        // The only entry that overrides transactionMigrationOldAppVersion; every other entry
        // returns the default 0.
        override fun transactionMigrationOldAppVersion(): Int = 58

        override fun isAvatarSupported(): Boolean = true
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("chess_gelo")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "chess_gelo"
        }
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v6"
        }
    },
    /**
     * An entry without online rooms: share URLs, room notes and share text are empty strings,
     * every leaderboard id is empty, and Elo is off. Its notification string, channel ids and
     * group id are the same values CHESS returns. It still enables the game-start ad and returns
     * the SDK's login reward.
     */
    WATERSORT(8, "WaterSort") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        // A list holding one empty string, so it has size 1, not 0; a caller checking isEmpty() on
        // it will get false.
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            // Default and only variant is 1.
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun gameStartAdSupported(): Boolean = true
        // Three inventory types, none of which storeHeading maps, so each gets an empty heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS,

            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        // Returns reward data whenever the SDK has a reward product, even though this entry has no
        // leaderboards.
        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        // Draw statistics off.
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }
    },
    /**
     * Single variant 1 with its own lifetime, weekly, monthly, Elo and global Elo ids. Facebook is
     * off, transaction sync and avatar support are off, and the product key is set explicitly to
     * the same v4 string the open default returns.
     */
    TIGER_AND_GOATS(9, "Tiger And Goats") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.tigerandgoats_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://baaghchal.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://baaghchal.playhub.example/join?rid=${roomId}"
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("tigerandgoats_lifetime")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "tigerandgoats_lifetime"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("tigerandgoats_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "tigerandgoats_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "tigerandgoats_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("tigerandgoats_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("tigerandgoats_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "tigerandgoats_elo"
        }
        override fun gameVariantList(): List<Int> {
            return Arrays.asList(defaultGameVariant())
        }
        // Default and only variant is 1.
        override fun defaultGameVariant(): Int {
            return 1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_tigerandgoats_online_invite"
                }
                else -> {
                    "selrivio_tigerandgoats_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_tigerandgoats_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        // The shared room note strings, with this game's own share text in between.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }
        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.tigerandgoats_online_text)
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }
        override fun gameStartAdSupported(): Boolean = true
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )

        }
        // Only PIECE and BOARD get headings; AVATARS, GEMS and REMOVE_ADS_PRODUCT return an empty
        // string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                else -> ""
            }
        }

        // Equal to the open default's string, so this entry shares its key with every entry that
        // does not override.
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v4"
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""
        override fun transactionSyncEnabled(): Boolean = false
        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        // The variant picker is on, drawing from a list with the single value 1.
        override fun showGameVariant(): Boolean = true
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("tigerandgoats_gelo")
        }
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "tigerandgoats_gelo"
        }
    },
    /**
     * Single-variant game whose default variant is 18. It offers PIECE but no BOARD in its
     * inventory, and its only store heading uses the domino string.
     */
    TIC_TAC_TOE(10, "Tic Tac Toe") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.tictactoe_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://tictactoe.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://tictactoe.playhub.example/join?rid=${roomId}"
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("tictactoe_lifetime")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "tictactoe_lifetime"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("tictactoe_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "tictactoe_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "tictactoe_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("tictactoe_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("tictactoe_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "tictactoe_elo"
        }
        override fun gameVariantList(): List<Int> {
            return Arrays.asList(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            // Returns 18, so gameVariantList is [18].
            return 18
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_tictactoe_online_invite"
                }
                else -> {
                    "selrivio_tictactoe_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_tictactoe_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }
        override fun gameStartAdSupported(): Boolean = true
        // PIECE is offered but BOARD is not.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.tictactoe_online_text)
        }

        // PIECE is headed with R.string.domino; every other type, GEMS and AVATARS included, gets
        // an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.domino)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("tictactoe_gelo")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "tictactoe_gelo"
        }
    },
    /**
     * Single variant 1. It is the only entry that turns off the first-turn popup. It uses the
     * large-banner check like SIXTEEN_BEAD, hides draw stats, returns no login reward and has the
     * longest priority country list, with eleven codes.
     */
    DOMINOES(11, "Domines"){
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.dominoes_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://dominoes.playhub.example/onlineinvite"
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://dominoes.playhub.example/join?rid=${roomId}"
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("dominoes_lifetime")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "dominoes_lifetime"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("dominoes_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "dominoes_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "dominoes_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("dominoes_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("dominoes_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "dominoes_elo"
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            // Default and only variant is 1.
            return 1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_dominoes_online_invite"
                }
                else -> {
                    "selrivio_dominoes_default"
                }
            }
        }
        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }
        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }
        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_dominoes_default_group"
        }
        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // False here and true in every other entry.
        override fun canShowFirstTurnPopup(): Boolean {
            return false
        }

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code)
        }
        override fun roomShareText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.dominoes_online_text)
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code)
        }
        override fun gameStartAdSupported(): Boolean = true
        // Four types: no PIECE products for this game.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }
        // BOARD and AVATARS get headings; REMOVE_ADS_PRODUCT and GEMS return an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v5"
        }
        override fun drawText(drawMethod: SDKGameResultMethod) = ""
        override fun transactionSyncEnabled(): Boolean = true
        // The same fixed millisecond value as CHECKERS.
        override fun leagueStartDateMillis(): Long {
            return 1767591000000
        }
        override fun minSupportedSDKVersionRematch(): Int = 41
        override fun isAvatarSupported(): Boolean = true
        override fun initialElo(): Long = 400
        // Always null; the SDK's reward product is not consulted.
        override fun loginRewardData(): LoginRewardData?{
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "dominoes_gelo"
        }
        // Same choice as SIXTEEN_BEAD: the large anchored size when
        // canUseLargeAnchoredAdaptiveBanner passes, else the ordinary anchored size.
        override fun bannerAdSize(activity: Activity, width: Int): BannerAdSize {
            return if(canUseLargeAnchoredAdaptiveBanner(activity)){
                BannerAdSize.largeAnchoredAdaptiveSize(activity, width)
            }else{
                BannerAdSize.anchoredAdaptiveSize(activity, width)
            }
        }
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("dominoes_gelo")
        }
        override fun showGameVariant() = true

        override fun showFullScreenProductPopup(): Boolean = true

        // Eleven ISO 3166 two-letter codes; the inline names are comments only.
        override fun priorityCountries() = setOf(
            "ES",  // Spain
            "BR",  // Brazil
            "PT",  // Portugal
            "US",  // USA
            "EG",  // Egypt
            "ID",  // Indonesia
            "IN",  // India
            "VE",  // Venezuela
            "MX",  // Mexico
            "CO",  // Colombia
            "IQ"   // Iraq
        )
    },
    /**
     * Two variants, -1 and 2, share all leaderboard ids; the variant changes only the share text.
     * It uses the v2 note strings, the same time zone as SIXTEEN_BEAD, the full-screen product
     * popup and badge sync.
     */
    BEAD_12(12, "Bead 12") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.bead12_notification)
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://bead12.playhub.example/onlineinvite"
        }

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://bead12.playhub.example/join?rid=${roomId}"
        }

        // Same region id as SIXTEEN_BEAD, in place of the America/Chicago default.
        override fun timeZone(): TimeZone {
            return TimeZone.getTimeZone("Asia/Kolkata")
        }

        override fun isEloEnabled(): Boolean {
            return false
        }

        override fun showEloLeaderboard(): Boolean {
            return false
        }

        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("bead12_lifetime")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return "bead12_lifetime"
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("bead12_weekly")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return "bead12_weekly"
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return "bead12_monthly"
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("bead12_monthly")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("bead12_elo")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return "bead12_elo"
        }
        // Default -1 first, then 2, which roomShareText below checks for.
        override fun gameVariantList(): List<Int> {
            return Arrays.asList(-1, 2)
        }
        override fun defaultGameVariant(): Int {
            return -1
        }
        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_12_bead_online_invite"
                }
                else -> {
                    "selrivio_12_bead_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_12_bead_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_room_code_v2)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.sdk_join_invite_code_v2)
        }
        override fun gameStartAdSupported(): Boolean = true
        override fun showFullScreenProductPopup(): Boolean = true

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,
            )
        }

        override fun roomShareText(gameVariant: Int): String {
            // Variant 2 gets the bead12_16 share text; -1 and every other value get the plain
            // bead12 text.
            return if(gameVariant == 2) {
                SelriVioSDK.getInstance().appContext.getString(R.string.bead12_16_online_text)
            }else{
                SelriVioSDK.getInstance().appContext.getString(R.string.bead12_online_text)
            }
        }

        // PIECE has a branch although the inventory omits it. BOARD and AVATARS are covered, and
        // GEMS and REMOVE_ADS_PRODUCT give an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.AVATARS ->  context.resources.getString(R.string.avatars)
                else -> ""
            }
        }
        override fun showGameVariant(): Boolean = true

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = true
        // A fixed millisecond value returned unchanged.
        override fun leagueStartDateMillis(): Long {
            return 1764009000000
        }
        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = true
        override fun badgesSyncEnabled(): Boolean = true

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = true
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("bead12_gelo")
        }
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return "bead12_gelo"
        }
        // Shares the v6 key string with SIXTEEN_BEAD, MANCALA, CHECKERS and CHESS.
        override fun defaultIAMProductsInsertedKey(): String {
            return "is_default_iam_products_inserted_v6"
        }

    },
    /**
     * Laid out like WATERSORT: no rooms, empty leaderboard ids, Elo off, and the same notification
     * string, channel ids and group id as CHESS. Unlike WATERSORT it does not override
     * gameStartAdSupported, so the game-start ad stays off.
     */
    UNBLOCK_CAR(13, "Unblock_Car") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }
        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        // Default and only variant is 1.
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        // Three types, none of which gets a heading from storeHeading below.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS,

                )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            // Reward data follows the SDK's reward product, as in the multiplayer entries.
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }

    },
    /**
     * Matches UNBLOCK_CAR member for member; only the id and description differ.
     */
    UNBLOCK_IT(14, "UnblockIt") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }
        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        // Default and only variant is 1.
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }
        // Same three types as UNBLOCK_CAR, none with a heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS,

                )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }

    },
    /**
     * Like UNBLOCK_CAR, but PIECE is in the inventory and gets the domino heading, as in
     * TIC_TAC_TOE.
     */
    NUMPUZZ(15, "Numpuzz") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }
        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        // Default and only variant is 1.
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }
        // Four types; only PIECE gets a heading below.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.AVATARS,

                )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                // PIECE is headed with R.string.domino; the other three supported types get an
                // empty string.
                IAMProductType.PIECE -> context.resources.getString(R.string.domino)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }

    },
    /**
     * Matches NUMPUZZ member for member; only the id and description differ.
     */
    BALLSORT(16, "BallSort") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }
        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }
        // Four types, with PIECE the only one given a heading below.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.AVATARS,

                )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                // PIECE uses the domino string, as in NUMPUZZ and TIC_TAC_TOE.
                IAMProductType.PIECE -> context.resources.getString(R.string.domino)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41
        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }

    },
    /**
     * Like UNBLOCK_CAR, but the inventory adds PIECE and BOARD, and storeHeading gives both of
     * them their board and piece headings.
     */
    SUDOKU(17, "Sudoku") {
        override fun inAppNotifications(): String {
            return SelriVioSDK.getInstance().appContext.getString(R.string.chess_notification)
        }
        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }
        override fun isEloEnabled(): Boolean {
            return false
        }
        override fun showEloLeaderboard(): Boolean {
            return false
        }
        override fun showGlobalElo(): Boolean {
            return false
        }
        override fun leaderboardTabs(): List<LeaderboardType> {
            return SDKRemoteConfigHelper.leaderboardTabs(this)
        }
        override fun lifeTimeLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun lifetimeLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun weeklyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun weeklyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun monthlyLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun eloLeaderboardId(gameVariant: Int): String {
            return ""
        }
        override fun gameVariantList(): List<Int> {
            return listOf(defaultGameVariant())
        }
        override fun defaultGameVariant(): Int {
            return 1
        }

        override fun inAppNotificationsOrder(): String {
            return "[1,2,3]"
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "selrivio_chess_online_invite"
                }
                else -> {
                    "selrivio_chess_default"
                }
            }
        }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String {
            return when (channel) {
                SDKNotificationChannel.ONLINE_INVITE -> {
                    "Online Invitations"
                }
                else -> {
                    "Default Notifications"
                }
            }
        }

        override fun notificationGroupId(group: SDKNotificationGroup?): String {
            return "selrivio_chess_default_group"
        }

        override fun notificationGroupName(group: SDKNotificationGroup?): String {
            return "Important Notifications Group"
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0
        override fun screenOrientation(): Int {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        override fun canShowFirstTurnPopup(): Boolean {
            return true
        }

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun canShowFBFriends(): Boolean = false
        override fun isFBLoginEnabled(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }
        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }
        // Five types; REMOVE_ADS_PRODUCT, GEMS and AVATARS get no heading below.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS,

                )
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        // BOARD and PIECE are the only types with headings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            return when (productType) {
                IAMProductType.BOARD -> context.resources.getString(R.string.board)
                IAMProductType.PIECE -> context.resources.getString(R.string.piece)
                else -> ""
            }
        }

        override fun drawText(drawMethod: SDKGameResultMethod) = ""

        override fun transactionSyncEnabled(): Boolean = false

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun isAvatarSupported(): Boolean = false

        override fun initialElo(): Long = 400

        override fun loginRewardData(): LoginRewardData?{
            val rewardProduct = SelriVioSDK.getInstance().userLoginRewardProduct()
            if(rewardProduct != null){
                val drawableInt = IAMProductImageDrawable.drawableId(rewardProduct.imageDrawable)
                val rewardPoints = rewardProduct.quantity + rewardProduct.extraQuantity
                return LoginRewardData(drawableInt, rewardPoints)
            }
            return null
        }
        override fun showDrawStats(): Boolean = false
        override fun globalEloLeaderboardIds(): List<String> {
            return listOf("")
        }
        override fun showGameVariant(): Boolean = false
        override fun globalEloLeaderboardId(gameVariant: Int): String {
            return ""
        }

    };
    /**
     * Every entry implements each member from here through globalEloLeaderboardIds; adding another
     * abstract member means writing it in all seventeen entry bodies, or the enum will not
     * compile.
     */
    abstract fun inAppNotifications(): String
    /**
     * Only ALIGN_IT_2 reads the variant here; every other entry returns one URL for all variants.
     */
    abstract fun roomShareUrl(gameVariant: Int): String
    abstract fun sharableRoomUrl(gameVariant: Int, roomId: String): String
    abstract fun isEloEnabled(): Boolean
    abstract fun showEloLeaderboard(): Boolean
    abstract fun showGlobalElo(): Boolean
    /**
     * Entries pass themselves to SDKRemoteConfigHelper.leaderboardTabs; CHESS also filters out the
     * Elo tab.
     */
    abstract fun leaderboardTabs(): List<LeaderboardType>
    /**
     * The plural id lists hold one id per board. ALIGN_IT_2 holds two, with the default variant's
     * id first.
     */
    abstract fun lifeTimeLeaderboardIds(): List<String>
    abstract fun lifetimeLeaderboardId(gameVariant: Int): String
    abstract fun weeklyLeaderboardIds(): List<String>
    abstract fun weeklyLeaderboardId(gameVariant: Int): String
    abstract fun monthlyLeaderboardId(gameVariant: Int): String
    abstract fun monthlyLeaderboardIds(): List<String>
    abstract fun eloLeaderboardIds(): List<String>
    abstract fun eloLeaderboardId(gameVariant: Int): String
    /**
     * Built from defaultGameVariant or written as literals. ALIGN_IT_2, SIXTEEN_BEAD and BEAD_12
     * list two variants, and every other entry lists one.
     */
    abstract fun gameVariantList(): List<Int>
    abstract fun defaultGameVariant(): Int
    abstract fun inAppNotificationsOrder(): String
    /**
     * Implementations branch on ONLINE_INVITE and treat null like any other channel, returning the
     * default id.
     */
    abstract fun notificationChannelId(channel: SDKNotificationChannel?): String
    abstract fun notificationChannelName(channel: SDKNotificationChannel?): String;
    abstract fun notificationChannelDescription(channel: SDKNotificationChannel?): String
    abstract fun notificationGroupId(group: SDKNotificationGroup?): String
    abstract fun notificationGroupName(group: SDKNotificationGroup?): String
    /**
     * Zero means no minimum. SIXTEEN_BEAD and CHECKERS raise it for some variants.
     */
    abstract fun minSupportedAppVersion(gameVariant: Int): Int
    /**
     * Returns an ActivityInfo orientation constant, which the default bannerAdSize compares with
     * SCREEN_ORIENTATION_LANDSCAPE.
     */
    abstract fun screenOrientation(): Int
    abstract fun canShowFirstTurnPopup(): Boolean
    abstract fun canShowFBFriends(): Boolean
    abstract fun isFBLoginEnabled(): Boolean
    abstract fun createRoomNoteText(gameVariant: Int): String
    abstract fun sharableRoomNoteText(gameVariant: Int): String
    abstract fun supportedInventoryProductsTypes(): List<IAMProductType>
    abstract fun roomShareText(gameVariant: Int): String
    /**
     * Reads resources from the Context the caller passes, unlike the string methods that go
     * through SelriVioSDK's app context.
     */
    abstract fun storeHeading(productType: IAMProductType, context: Context): String
    /**
     * Only CHESS returns non-empty text, and only for four draw cases.
     */
    abstract fun drawText(drawMethod: SDKGameResultMethod): String
    abstract fun transactionSyncEnabled(): Boolean
    abstract fun minSupportedSDKVersionRematch(): Int
    abstract fun isAvatarSupported(): Boolean
    abstract fun initialElo(): Long
    /**
     * Nullable: THREE_MEN_MORRIS, MANCALA and DOMINOES return null outright, and the other entries
     * return null when the SDK has no login reward product.
     */
    abstract fun loginRewardData(): LoginRewardData?
    abstract fun showDrawStats(): Boolean
    abstract fun showGameVariant(): Boolean
    abstract fun globalEloLeaderboardId(gameVariant: Int): String
    abstract fun globalEloLeaderboardIds(): List<String>

    /**
     * Exposes the private constructor id, which is also the key in the companion's map.
     */
    fun id(): Int = id

    /**
     * Returns the readable name given at declaration, e.g. "Four In A Row" for id 1.
     */
    fun description(): String = description

    /**
     * Used by entries that do not override it; ALIGN_IT_2, SIXTEEN_BEAD, MANCALA and BEAD_12
     * replace it.
     */
    open fun timeZone(): TimeZone {
        return TimeZone.getTimeZone("America/Chicago")
    }
    /**
     * Overridden to true by ALIGN_IT_2, SIXTEEN_BEAD, DOMINOES and BEAD_12.
     */
    open fun showFullScreenProductPopup(): Boolean {
        return false
    }
    /**
     * 0 unless an entry supplies a fixed millisecond value.
     */
    open fun leagueStartDateMillis(): Long {
        return 0
    }
    /**
     * Only CHESS overrides this, with 58.
     */
    open fun transactionMigrationOldAppVersion(): Int {
        return 0
    }
    /**
     * Default off; six entries turn it on.
     */
    open fun badgesSyncEnabled(): Boolean {
        return false
    }
    /**
     * Default off. THREE_MEN_MORRIS, ALIGN_IT_2, SIXTEEN_BEAD, MANCALA, CHECKERS, CHESS,
     * WATERSORT, TIGER_AND_GOATS, TIC_TAC_TOE, DOMINOES and BEAD_12 override it to true.
     */
    open fun gameStartAdSupported(): Boolean {
        return false
    }
    /**
     * No entry overrides this, so it is false for all of them.
     */
    open fun isChatTranslationEnabled(): Boolean{
        return false
    }
    /**
     * Chooses by orientation. MANCALA, the landscape entry, gets landscapeAnchoredAdaptiveSize,
     * and portrait entries get anchoredAdaptiveSize. SIXTEEN_BEAD and DOMINOES replace the whole
     * method with the large-banner check.
     */
    open fun bannerAdSize(activity: Activity, width: Int): BannerAdSize {
        return if(screenOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            BannerAdSize.landscapeAnchoredAdaptiveSize(activity, width)
        }else{
            BannerAdSize.anchoredAdaptiveSize(activity, width)
        }
    }
    /**
     * Returns the default variant for any id, so the string is not inspected; ALIGN_IT_2 overrides
     * this to tell its two lifetime ids apart.
     */
    open fun gameVariant(leaderboardId: String): Int {
        return defaultGameVariant()
    }
    /**
     * Only SIXTEEN_BEAD returns true.
     */
    open fun ggAchievementsEnabled() = false
    /**
     * Entries that do not override share this v4 string, and TIGER_AND_GOATS returns the same
     * string through an explicit override.
     */
    open fun defaultIAMProductsInsertedKey() = "is_default_iam_products_inserted_v4"
    /**
     * Empty unless an entry lists codes; SIXTEEN_BEAD, CHECKERS and DOMINOES do.
     */
    open fun priorityCountries(): Set<String> = emptySet()
    /**
     * Holds the id lookup. Kotlin creates the enum entries before the companion, so entries is
     * complete when init runs.
     */
    companion object {
        // Filled once in init and afterwards only read, through valueOf.
        private val clients: MutableMap<Int, Client> = HashMap()
        init {
            for (client in entries) {
                // A repeated id throws instead of letting the later entry replace the earlier one
                // in the map; the exception surfaces when the companion is first initialized, so
                // the first valueOf call fails.
                if (clients[client.id] != null) {
                    throw RuntimeException("Duplicate id: " + client.id)
                }
                clients[client.id] = client
            }
        }

        // Lookup by numeric id: valueOf(7) returns CHESS, while an id with no entry, such as 0 or
        // 18, returns null instead of throwing. It is an overload alongside the enum's built-in
        // valueOf(String).
        fun valueOf(id: Int): Client? {
            return clients[id]
        }
    }
}

/**
 * Large anchored banner when the ad manager allows it and the display is
 * at least 320 dp wide and 650 dp tall.
 */
fun canUseLargeAnchoredAdaptiveBanner(activity: Activity): Boolean {
    // The ad manager switch is checked first, so the display is measured only when large banners
    // are allowed.
    if (!AdManager.isLargeAnchoredBannerEnabled()) return false
    val dm = activity.resources.displayMetrics
    // Pixels divided by density give dp: 1080 px at density 2.75 is about 392.7 dp wide, and 2340
    // px is about 850.9 dp tall, so both limits pass.
    val wDp = dm.widthPixels / dm.density
    val hDp = dm.heightPixels / dm.density
    // Both limits must hold: a 360 by 640 dp screen fails on height. DisplayMetrics reports the
    // current orientation, so in landscape the two measures swap.
    return wDp >= 320f && hDp >= 650f
}
