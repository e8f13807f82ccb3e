package com.selrivio.inappmarket.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * The store's small settings (sync times and locks, claim flags, counters) in one private
 * SharedPreferences file. A key never written reads as the default (false, 0).
 */
object IAMPrefDao {
    // The same file as PrefDao ("SDK_DATA"): SignInHelper resets the badge, product and purchase
    // sync times through PrefDao, and under a file of its own those resets never reached the
    // times read here.
    private const val PREF_NAME = "SDK_DATA"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getBooleanValue(context: Context, key: String, defaultValue: Boolean = false): Boolean =
        prefs(context).getBoolean(key, defaultValue)

    fun saveBooleanValue(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun getLongValue(context: Context, key: String, defaultValue: Long = 0L): Long =
        prefs(context).getLong(key, defaultValue)

    fun saveLongVal(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    fun getIntValue(context: Context, key: String, defaultValue: Int = 0): Int =
        prefs(context).getInt(key, defaultValue)

    fun saveIntVal(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }
}
