/*
 * Reads typed and JSON-encoded settings from Firebase Remote Config, falling back to
 * RemoteConfigDefaults when a value is missing or unusable. fetchRemoteConfig sets a one-hour
 * minimum fetch interval, installs the merged default map, then fetches and activates. A
 * successful fetch starts background caching of more-games images and reschedules SDK alarms.
 * Numeric getters return a live value only when it is above zero. The JSON list getters drop
 * unknown ids and add a fallback entry when nothing remains.
 */
package com.selrivio.daldevan.common.remoteconfig

import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.daldevan.model.AllGamesName
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.model.InAppReviewConditions
import com.selrivio.daldevan.model.MoreGameHolder
import app.feedback.BitmapStorage
import app.feedback.ErrorLogger
import app.feedback.ImageDownloader
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

object RemoteConfigHelper {
    /**
     * Set on first access by remoteConfigInstance and reused from then on.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Copies the SDK-supplied map and lays the app defaults on top, so for a key present in both,
     * the RemoteConfigDefaults value wins.
     */
    private fun mergeDefaults(myDefaults: MutableMap<String, Any>): MutableMap<String, Any> {
        return HashMap(myDefaults).apply {
            putAll(RemoteConfigDefaults.allDefaults)
        }
    }

    private fun scheduleMoreGamesCaching() {
        // Moves the image checks and downloads onto the shared pool, off the fetch completion
        // callback.
        CustomThreadPoolExecutor.threadPoolExecutor.execute {
            cacheMoreGameImages()
        }
    }

    private fun cacheMoreGameImages() {
        try {
            val map = moreGamesMap
            if (!map.isNullOrEmpty()) {
                for (holder in map.values) {
                    // Holders without a URL are skipped, and a missing package name becomes an
                    // empty string for the lookup below.
                    val url = holder.url ?: continue
                    val packageName = holder.packageName ?: ""
                    val isCurrentGame = AllGamesName.gameName(packageName) != null
                    // Holders whose package name AllGamesName.gameName resolves are left alone.
                    // Others are downloaded only when no bitmap is saved yet for that URL in the
                    // images folder.
                    if (!isCurrentGame && !BitmapStorage.isBitmapSaved(
                            url,
                            "images"
                        )
                    ) {
                        ImageDownloader.downloadImage(url, url, "images")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the whole pass, so holders after the failing one wait for the
            // next successful fetch.
            ErrorLogger.logError(
                RemoteConfigHelper::class.java.simpleName, e
            )
        }
    }

    private fun onFetchComplete(task: Task<Boolean>) {
        // A failed fetch triggers nothing here.
        if (task.isSuccessful) {
            scheduleMoreGamesCaching()
            SelriVioSDK.getInstance().rescheduleAlarms()
        }
    }

    private val remoteConfigInstance: FirebaseRemoteConfig?
        get() {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance()
            }
            return remoteConfig
        }

    val onlineVariants: LinkedList<GameVariant>
        get() {
            val remoteConfig = remoteConfigInstance!!
            val variants = remoteConfig.getValue("online_variants").asString()
            val gameVariants: LinkedList<GameVariant> = LinkedList()
            // A value such as "[1,3]" is parsed by Gson, and ids that GameVariant.valueOf cannot
            // resolve are dropped. Malformed JSON is not caught here, so the Gson exception
            // reaches the caller.
            if (!variants.isEmpty()) {
                val typeToken: TypeToken<List<Int>> = object : TypeToken<List<Int>>() {}
                val intList: List<Int> = Gson().fromJson(variants, typeToken.type)

                if (intList.isNotEmpty()) {
                    for (intVal in intList) {
                        GameVariant.valueOf(intVal)?.let {
                            gameVariants.add(it)
                        }
                    }
                }
            }
            // When the setting is empty or no id resolved, the client's default variant is used,
            // and the !! requires that GameVariant.valueOf knows that default.
            if (gameVariants.isEmpty()) {
                gameVariants.add(GameVariant.valueOf(SelriVioSDK.getInstance().client.defaultGameVariant())!!)
            }
            return gameVariants
        }

    val playWithFriendsVariants: LinkedList<GameVariant>
        get() {
            val remoteConfig = remoteConfigInstance!!
            val variants = remoteConfig.getValue("play_with_friends_variants").asString()
            val linkedList: LinkedList<GameVariant> = LinkedList<GameVariant>()
            // Same parsing and fallback as onlineVariants, for the play_with_friends_variants key.
            if (variants.isNotEmpty()) {
                val typeToken: TypeToken<List<Int>> = object : TypeToken<List<Int>>() {}
                val list: List<Int> = Gson().fromJson(variants, typeToken.type)
                if (list.isNotEmpty()) {
                    for (intVal in list) {
                        GameVariant.valueOf(intVal)?.let {
                            linkedList.add(it)
                        }
                    }
                }
            }
            if (linkedList.isEmpty()) {
                val variant = GameVariant.valueOf(SelriVioSDK.getInstance().client.defaultGameVariant())!!
                linkedList.add(variant)
            }
            return linkedList
        }

    val showDrawButtonTime: Long
        get() = getLong("show_draw_button_time")

    val isAppOpenAdRequireMovedFromBackground: Boolean
        get() = getBoolean("app_open_ad_require_moved_from_background")

    val isAdBeforeResultExp: Boolean
        get() = getBoolean("ad_before_result_exp")

    val drawMoveCount: Int
        get() = getInt("draw_move_count")

    val drawMoveCountNew: Int
        get() = getInt("draw_move_count_new")

    fun fetchRemoteConfig() {
        // Within 3600 seconds of the last fetch, Firebase answers from its cache instead of the
        // network.
        val defaultConfigSetting = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        val remoteConfigInstance = remoteConfigInstance ?: return
        remoteConfigInstance.setConfigSettingsAsync(defaultConfigSetting)
        // The SDK helper fills an empty map, the IAM helper adds its keys, then mergeDefaults lays
        // the app defaults over both.
        val map: Map<String, Any> = mergeDefaults(
            IAMRemoteConfigHelper.appendRemoteConfigValues(
                SDKRemoteConfigHelper.appendRemoteConfigValues(HashMap())
            )
        )
        // Defaults are set before fetchAndActivate, so the getters return these values until a
        // fetched config is activated.
        remoteConfigInstance.setDefaultsAsync(map)

        remoteConfigInstance.fetchAndActivate().addOnCompleteListener { task ->
            onFetchComplete(task)
        }
    }

    /**
     * There is no > 0 check here, so a live false is returned as is, and the default is read only
     * when there is no instance.
     */
    fun getBoolean(key: String): Boolean {
        val remoteConfig = remoteConfigInstance
            ?: return RemoteConfigDefaults.getDefaultBoolean(key)
        return remoteConfig.getValue(key).asBoolean()
    }

    fun getDouble(key: String): Double {
        if (remoteConfigInstance == null) {
            // Reads the default through getDefaultInt and widens it, so every key passed here
            // needs an Int default.
            return RemoteConfigDefaults.getDefaultInt(key).toDouble()
        }
        val value = remoteConfigInstance!!.getValue(key).asDouble()
        if (value > 0) {
            return value
        }
        return RemoteConfigDefaults.getDefaultInt(key).toDouble()
    }

    fun getInt(key: String): Int {
        if (remoteConfigInstance == null) return RemoteConfigDefaults.getDefaultInt(key)
        // The Long is truncated by toInt. For example, a live in_app_update_retry_count of 0 fails
        // the > 0 check and the default 4 is returned.
        val value = remoteConfigInstance!!.getValue(key).asLong().toInt()
        if (value > 0) return value
        return RemoteConfigDefaults.getDefaultInt(key)
    }

    fun getLong(key: String): Long {
        if (remoteConfigInstance == null) {
            return RemoteConfigDefaults.getDefaultLong(key)
        }
        // For example, a live show_draw_button_time of 0 falls back to the default 180000.
        val value = remoteConfigInstance!!.getValue(key).asLong()
        if (value > 0) return value
        return RemoteConfigDefaults.getDefaultLong(key)
    }

    val moreGamesMap: Map<Int, MoreGameHolder>?
        get() {
            try {
                val remoteConfig = remoteConfigInstance!!
                val moreGames = remoteConfig.getValue("more_games").asString()
                // An empty string gives null, and so does a parse failure, which is logged first.
                if (moreGames.isNotEmpty()) {
                    val stringTypeToken: TypeToken<Map<Int, MoreGameHolder>> =
                        object : TypeToken<Map<Int, MoreGameHolder>>() {}
                    return Gson().fromJson(moreGames, stringTypeToken.type)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(RemoteConfigHelper::class.java.simpleName, e)
            }
            return null
        }

    fun getHomeTabsOrder(context: Context): List<HomeTab> {
        var tabOrderList: List<HomeTab> = ArrayList()

        try {
            val remoteConfig = remoteConfigInstance!!
            val tabOrder = remoteConfig.getValue("home_tabs_order_v6").asString()
            // With the default empty home_tabs_order_v6, the fixed four-tab list below is
            // returned.
            if (tabOrder.isNotEmpty()) {
                val tabs = ArrayList<HomeTab>()
                val indexStringTypeToken: TypeToken<List<Int>> =
                    object : TypeToken<List<Int>>() {}
                val tabList: List<Int>? = Gson().fromJson(tabOrder, indexStringTypeToken.type)
                if (!tabList.isNullOrEmpty()) {
                    for (order in tabList) {
                        // Unknown ids are dropped, and if none resolve, tabOrderList stays empty
                        // and the fallback applies.
                        HomeTab.valueOf(order)?.let { tabs.add(it) }
                    }
                    tabOrderList = tabs
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(RemoteConfigHelper::class.java.simpleName, e)
        }
        if (tabOrderList.isEmpty()) {
            tabOrderList =
                listOf(
                    HomeTab.SINGLE_PLAYER,
                    HomeTab.ONLINE,
                    HomeTab.PLAY_WITH_FRIENDS,
                    HomeTab.MULTI_PLAYER,
                )
        }
        return tabOrderList
    }

    val inAppReviewConditions: InAppReviewConditions
        get() {
            val remoteConfig = remoteConfigInstance!!

            val conditions = remoteConfig.getValue("in_app_review_conditions").asString()
            // A blank or undecodable value falls through to the built-in conditions below, and
            // decode errors are logged.
            if (conditions.isNotBlank()) {
                try {
                    return Json.decodeFromString<InAppReviewConditions>(conditions)

                } catch (e: Exception) {
                    ErrorLogger.logError(RemoteConfigHelper::class.simpleName ?: "", e)
                }
            }

            return InAppReviewConditions(10, 5, 60, 30, 10, 5, 60, 30, 20, 5)
        }

    val inAppUpdateRetryCount: Int
        get() = getInt("in_app_update_retry_count")

    /**
     * The live value and the default are both treated as 0 unless the remote value is positive.
     */
    val inAppUpdateTargetedAppVersion: Int
        get() = getInt("in_app_update_targeted_app_version")

    val isAdsConEnabledV3: Boolean
        get() = getBoolean("is_ads_con_enabled_v3")

    val isRematchSupported: Boolean
        get() = getBoolean("is_rematch_supported")

    val localPlayVariants: LinkedList<GameVariant>
        get() {
            // Same parsing and fallback as onlineVariants, but the default "[-1,2]" means the
            // client default is added only when neither -1 nor 2 resolves and no live value
            // replaces it.
            val remoteConfig = remoteConfigInstance!!
            val variants = remoteConfig.getValue("play_local_variants").asString()
            val variantsList = LinkedList<GameVariant>()
            if (variants.isNotEmpty()) {
                val typeToken: TypeToken<List<Int>> = object : TypeToken<List<Int>>() {}
                val list: List<Int> = Gson().fromJson(variants, typeToken.type)
                if (list.isNotEmpty()) {
                    for (intVal in list) {
                        GameVariant.valueOf(intVal)?.let {
                            variantsList.add(it)
                        }
                    }
                }
            }
            if (variantsList.isEmpty()) {
                val variant = GameVariant.valueOf(SelriVioSDK.getInstance().client.defaultGameVariant())!!
                variantsList.add(variant)
            }
            return variantsList
        }

    fun getLowBalanceGemsCount(): Int {
        // Read through getInt, so only a positive live value replaces the default 4.
        return getInt("low_balance_gems_count")
    }

    fun getResumeCountCutoffIapPopup(): Int {
        // Also via getInt, so a live value of 0 or less yields the default 3.
        return getInt("resume_count_cutoff_iap_popup")
    }
}
