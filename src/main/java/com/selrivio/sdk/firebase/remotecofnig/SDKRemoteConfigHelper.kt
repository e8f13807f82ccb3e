/*
 * Serves SDK tuning values from Firebase Remote Config and falls back to local defaults from
 * SDKRemoteConfigKeys. Numeric getters go through getIntValue or getLongValue, which replace a
 * zero or negative remote value with the local default. Boolean getters pass the remote value
 * straight through. JSON-valued keys are read as strings and parsed with Gson using the TypeToken
 * subclasses in this package, and parse failures are logged through SDKLoggingHelper and give an
 * empty or default result. The Remote Config instance is looked up once and reused, but nothing
 * parsed is cached, so each JSON getter re-reads and re-parses on every call.
 */
package com.selrivio.sdk.firebase.remotecofnig

import app.ads2.AdManager
import app.ads2.AdType
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.PushNotification
import com.selrivio.sdk.entity.SmartChaseBackCopy
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

object SDKRemoteConfigHelper {

    /**
     * Cached Remote Config instance, filled by the firebaseRemoteConfig getter on first use.
     */
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    /**
     * Calls FirebaseRemoteConfig.getInstance() only while the cache is empty, so every getter
     * below shares one instance.
     */
    private val firebaseRemoteConfig: FirebaseRemoteConfig
        get() {
            if (mFirebaseRemoteConfig == null) {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            }
            return mFirebaseRemoteConfig!!
        }

    @JvmStatic
    fun rescanTime(): Long {
        return getLongValue("online_match_room_rescan_time")
    }

    // Non-positive remote values fall back to the local default
    private fun getIntValue(key: String): Int {
        return if (firebaseRemoteConfig == null) {
            SDKRemoteConfigKeys.getIntDefaultValue(key)
        } else {
            // asLong is narrowed with toInt, so a remote value beyond the Int range keeps only its
            // low 32 bits before the positive check; for example 5000000000 becomes 705032704.
            val value = firebaseRemoteConfig.getValue(key).asLong().toInt()
            if (value > 0) {
                value
            } else {
                SDKRemoteConfigKeys.getIntDefaultValue(key)
            }
        }
    }

    /**
     * Same rule as getIntValue but without narrowing: a remote 0, which is also what Remote Config
     * yields for an unset key, or any negative value returns
     * SDKRemoteConfigKeys.getLongDefaultValue(key).
     */
    private fun getLongValue(key: String): Long {
        return if (firebaseRemoteConfig == null) {
            SDKRemoteConfigKeys.getLongDefaultValue(key)
        } else {
            val value = firebaseRemoteConfig.getValue(key).asLong()
            if (value > 0) {
                value
            } else {
                SDKRemoteConfigKeys.getLongDefaultValue(key)
            }
        }
    }

    fun canShowAppOpenAd(): Boolean {
        return getBooleanValue("can_show_app_open_ad")
    }

    @JvmStatic
    fun sharedRoomExpiryTime(): Long {
        return getLongValue("shared_match_room_expiry_time")
    }

    fun canShowAdaptiveBannerAd(): Boolean {
        return getBooleanValue("can_show_adaptive_banner_ad")
    }

    internal fun isLargeAnchoredAdaptiveBannerEnabled(): Boolean {
        return getBooleanValue("large_banner_ad_enabled")
    }

    /**
     * Returns a new map: the caller's entries are copied first and then overwritten by
     * SDKRemoteConfigKeys.getRemoteConfigValues() wherever both share a key, so the SDK values win
     * on duplicates.
     */
    fun appendRemoteConfigValues(defaultValues: Map<String?, Any?>): Map<String?, Any?> {
        val defaults: MutableMap<String?, Any?> = HashMap(defaultValues)
        val remoteConfigValues = SDKRemoteConfigKeys.getRemoteConfigValues()
        defaults.putAll(remoteConfigValues)
        return defaults
    }

    /**
     * Unlike the numeric getters, a remote false gets no fallback; the Remote Config value is
     * returned as is, and an unset key reads as false.
     */
    fun getBooleanValue(key: String): Boolean {
        return if (firebaseRemoteConfig == null) {
            SDKRemoteConfigKeys.getBooleanDefaultValue(key)
        } else {
            firebaseRemoteConfig.getValue(key).asBoolean()
        }
    }

    fun leaderboardPageSize(): Int {
        return getIntValue("leaderboard_page_size")
    }

    fun leaderboardMaxPages(): Int {
        return getIntValue("leaderboard_max_pages")
    }

    @JvmStatic
    fun expiryTime(): Long {
        return getLongValue("online_match_room_expiry_time")
    }

    @JvmStatic
    fun waitingTime(): Long {
        return getLongValue("online_match_wait_time")
    }

    @JvmStatic
    fun recentPlayersMaxLimit(): Int {
        return getIntValue("recent_players_max_limit")
    }

    @JvmStatic
    fun guestLoginEnabled(): Boolean {
        return getBooleanValue("guest_login_enabled_v3")
    }

    fun googleLoginPoints(): Int {
        return getIntValue("google_login_points")
    }

    fun canShowFBFriends(): Boolean {
        return getBooleanValue("show_facebook_friends")
    }

    @JvmStatic
    fun opponentMoveWaitingTime(): Long {
        return getLongValue("opponent_move_waiting_time")
    }

    @JvmStatic
    fun opponentMoveWaitingExtraTime(): Long {
        return getLongValue("opponent_move_waiting_extra_time")
    }

    @JvmStatic
    fun ownMoveWaitingTime(): Long {
        return getLongValue("own_move_waiting_time")
    }

    @JvmStatic
    fun ownMoveAckWaitingTime(): Long {
        return getLongValue("own_move_ack_waiting_time")
    }

    @JvmStatic
    fun canRescanForRooms(): Boolean {
        return getBooleanValue("can_rescan_for_room")
    }

    fun showEloLeaderBoard(): Boolean {
        return getBooleanValue("show_elo_leaderboard")
    }

    @JvmStatic
    fun networkCheckDelay(): Int {
        return getIntValue("network_check_delay")
    }

    @JvmStatic
    fun networkCheckCounter(): Int {
        return getIntValue("network_check_counter")
    }

    @JvmStatic
    fun playerNameMaxLength(): Int {
        return getIntValue("player_name_max_length")
    }

    @JvmStatic
    fun playerNameMinLength(): Int {
        return getIntValue("player_name_min_length")
    }

    @JvmStatic
    fun searchPageSize(): Int {
        return getIntValue("player_search_page_size")
    }

    fun isEloEnabled(): Boolean {
        return getBooleanValue("is_elo_enabled")
    }

    fun showGlobalElo(): Boolean {
        return getBooleanValue("show_global_elo")
    }

    fun inAppReviewCutOffDays(): Int {
        return getIntValue("in_app_review_cut_off_days")
    }

    /**
     * Walks the configured order cyclically. With order [3, 1, 7], a negative prevNotificationId
     * returns the notification for 3, 1 returns the one for 7, and 7 wraps around to 3. An id
     * absent from the order yields null, and so does any order id that is missing from the map.
     */
    fun nextNotificationToSchedule(prevNotificationId: Int): PushNotification? {
        val notificationsMap = inAppNotifications()
        if (notificationsMap.isEmpty()) {
            return null
        }
        val notificationOrder = inAppNotificationsOrder()
        if (notificationOrder.isEmpty()) {
            // Without an order, the first entry the map's iterator yields is used whatever
            // prevNotificationId is.
            return notificationsMap.iterator().next().value
        }
        if (prevNotificationId < 0) {
            return notificationsMap[notificationOrder[0]]
        }
        for (i in notificationOrder.indices) {
            val value = notificationOrder[i]
            // Null entries in the order never match, but they still occupy positions when the next
            // slot is picked.
            if (value != null && prevNotificationId == value) {
                return if (i == notificationOrder.size - 1) {
                    notificationsMap[notificationOrder[0]]
                } else {
                    notificationsMap[notificationOrder[i + 1]]
                }
            }
        }
        return null
    }

    val isAdmobPreloadingEnabled: Boolean get() {
        return getBooleanValue("admob_preloading_enabled")
    }

    fun preferNativeAdOnRefresh(): Boolean {
        return getBooleanValue("prefer_native_ad_on_refresh")
    }

    fun bannerAdRetryInterval(): Long {
        return getLongValue("banner_ad_retry_interval")
    }

    fun bannerAdNoCallbackDelayTime(): Long {
        return getLongValue("banner_no_callback_time")
    }

    fun bannerAdRefreshInterval(): Long {
        return getLongValue("banner_ad_refresh_interval")
    }

    fun maxAdRetryMaxCount(adType: AdType): Int {
        // Returns 0 while AdManager reports its SDK not ready, so no retries are allowed before
        // then; both interstitial kinds share one remote key, and unlisted ad types also get 0.
        if (!AdManager.isSdkReady()) return 0
        return when (adType) {
            AdType.INTERSTITIAL, AdType.GS_INTERSTITIAL -> getIntValue("am_interstitial_ad_retry_max_count")
            AdType.REWARD -> getIntValue("am_reward_ad_retry_max_count")
            AdType.BANNER -> getIntValue("am_banner_ad_retry_max_count")
            AdType.APP_OPEN -> getIntValue("am_app_open_ad_retry_max_count")
            AdType.NATIVE -> getIntValue("am_native_ad_retry_max_count")
            else -> 0
        }
    }

    /**
     * These properties are recomputed from Remote Config on every read, and the positive-only rule
     * means a remote value of 0 or below can never take effect for them.
     */
    val initialMonetizationScore: Int get() {
        return getIntValue("initial_monetization_score")
    }

    val monetizationScoreIncreaseFactor: Int get() {
        return getIntValue("monetization_score_increase_factor")
    }

    val monetizationScoreDecreaseFactor: Int get() {
        return getIntValue("monetization_score_decrease_factor")
    }

    fun isBannerAdNoCallbackRetryEnabled(): Boolean {
        return getBooleanValue("banner_no_callback_retry")
    }

    fun playerNameGenerateMaxAttempts(): Int {
        return getIntValue("player_name_generate_max_attempts")
    }

    fun waitForExpiredAppOpenAdLoad(): Boolean {
        return getBooleanValue("am_app_open_ad_wait_for_load")
    }

    /**
     * Reads leaderboard_tabs as a JSON list of ints, and a list of one to four entries is
     * converted with LeaderboardType.valueOf in its given order. An empty string, a parse error,
     * null, an empty list or more than four entries falls back to the defaults. For example,
     * "[1,2]" gives two tabs, while a five-element list gives the defaults.
     */
    fun leaderboardTabs(client: Client): ArrayList<LeaderboardType> {
        var leaderBoardTabs: ArrayList<Int?>? = null
        try {
            val leaderBoardTabsJson = firebaseRemoteConfig.getValue("leaderboard_tabs").asString()
            leaderBoardTabs = if (leaderBoardTabsJson.isNotEmpty()) {
                Gson().fromJson(leaderBoardTabsJson, LeaderboardTabsType().type)
            } else {
                null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SDKRemoteConfigHelper::class.java.simpleName, e)
        }
        return if (leaderBoardTabs != null && leaderBoardTabs.size <= 4 && leaderBoardTabs.isNotEmpty()) {
            val leaderboardTabsArray = ArrayList<LeaderboardType>()
            // Conversion runs outside the try block, so anything thrown by the null assertion or
            // LeaderboardType.valueOf reaches the caller instead of selecting the defaults.
            for (i in leaderBoardTabs!!) {
                leaderboardTabsArray.add(LeaderboardType.valueOf(i!!))
            }
            leaderboardTabsArray
        } else {
            // Only the CHESS client gets the fourth tab, the ELO leaderboard, in its defaults.
            if (client == Client.CHESS) {
                arrayListOf(
                    LeaderboardType.LIFETIME_LEADERBOARD,
                    LeaderboardType.MONTHLY_LEADERBOARD,
                    LeaderboardType.WEEKLY_LEADERBOARD,
                    LeaderboardType.ELO_LEADERBOARD
                )
            } else {
                arrayListOf(
                    LeaderboardType.LIFETIME_LEADERBOARD,
                    LeaderboardType.MONTHLY_LEADERBOARD,
                    LeaderboardType.WEEKLY_LEADERBOARD
                )
            }
        }
    }

    /**
     * Parses the notifications key as a JSON map from id to PushNotification. An empty remote
     * string falls back to the client's bundled JSON from SelriVioSDK, and if that is also empty
     * or parsing throws, an empty HashMap is returned.
     */
    fun inAppNotifications(): Map<Int, PushNotification?> {
        try {
            val notificationsJson = firebaseRemoteConfig.getValue("notifications").asString()
            val notificationsFinalJson = notificationsJson.ifEmpty { SelriVioSDK.getInstance().client.inAppNotifications() }
            if (notificationsFinalJson.isNotEmpty()) {
                return Gson().fromJson(notificationsFinalJson, InAppNotificationsType().type)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SDKRemoteConfigHelper::class.java.simpleName, e)
        }
        return HashMap()
    }

    /**
     * Uses the same fallback chain as inAppNotifications for the notifications_order key, giving
     * the id sequence that nextNotificationToSchedule cycles through; the result is an empty list
     * when neither source has content or parsing fails.
     */
    fun inAppNotificationsOrder(): List<Int?> {
        try {
            val notificationsJson = firebaseRemoteConfig.getValue("notifications_order").asString()
            val notificationsOrderFinalJson = notificationsJson.ifEmpty { SelriVioSDK.getInstance().client.inAppNotificationsOrder() }
            if (notificationsOrderFinalJson.isNotEmpty()) {
                return Gson().fromJson(notificationsOrderFinalJson, InAppNotificationsOrderType().type)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SDKRemoteConfigHelper::class.java.simpleName, e)
        }
        return ArrayList()
    }

    /**
     * Parses the whole notification map for each lookup and returns null when the id has no entry
     * or maps to null.
     */
    fun inAppNotification(notificationId: Int): PushNotification? {
        return inAppNotifications()[notificationId]
    }

    /**
     * Unlike the notification getters there is no client-side fallback: an empty string, a JSON
     * value that Gson turns into null, or any exception gives an empty map, and the exception is
     * logged.
     */
    fun smartChaseBackCopies(): Map<String, SmartChaseBackCopy> {
        return try {
            val chaseBackCopiesJson = firebaseRemoteConfig.getValue("smart_chase_back_copies").asString()
            if (chaseBackCopiesJson.isNotEmpty()) {
                Gson().fromJson(chaseBackCopiesJson, SmartChaseBackCopiesMapType().type)
                    ?: emptyMap()
            } else {
                emptyMap()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SDKRemoteConfigHelper::class.java.simpleName, e)
            emptyMap()
        }
    }

}
