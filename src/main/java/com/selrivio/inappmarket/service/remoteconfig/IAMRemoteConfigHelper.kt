package com.selrivio.inappmarket.service.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The store's Remote Config values. Their in-app defaults are added to the app's defaults by
 * appendRemoteConfigValues; a value the server does not give (or a non-positive one) reads as its
 * default.
 */
object IAMRemoteConfigHelper {

    /**
     * Items whose price needs fewer watch-ad rewards than this can be earned by watching ads in the
     * store.
     */
    private const val KEY_INVENTORY_WATCH_AD_CUT_OFF = "iam_inventory_watch_ad_cut_off"

    private val defaults: Map<String, Any> = mapOf(
        KEY_INVENTORY_WATCH_AD_CUT_OFF to 10L,
    )

    private val remoteConfig: FirebaseRemoteConfig?
        get() = try {
            FirebaseRemoteConfig.getInstance()
        } catch (e: IllegalStateException) {
            // No FirebaseApp: the defaults hold.
            null
        }

    fun inventoryWatchAdCutOff(): Number = getLongValue(KEY_INVENTORY_WATCH_AD_CUT_OFF)

    /**
     * A copy of the given defaults with the store's defaults added (the store's win on a clash);
     * null keys and values are dropped.
     */
    fun appendRemoteConfigValues(defaultValues: Map<String?, Any?>): MutableMap<String, Any> {
        val merged = HashMap<String, Any>()
        defaultValues.forEach { (key, value) ->
            if (key != null && value != null) merged[key] = value
        }
        merged.putAll(defaults)
        return merged
    }

    private fun getLongValue(key: String): Long {
        val default = defaults[key] as Long
        val value = remoteConfig?.getValue(key)?.asLong() ?: return default
        return if (value > 0) value else default
    }
}
