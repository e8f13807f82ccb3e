/*
 * Wraps one private SharedPreferences file, "pref_table", with typed getters and putters that log
 * any exception through ErrorLogger and fall back to a default instead of throwing. It also keeps
 * a set of blocked opponent ids under PREF_BLOCKED_OPPONENTS: blockOpponent and unblockOpponent
 * read the set through loadBlockedOpponents, change it and write it back with putString, while
 * isBlocked only reads it. Writes use apply(), so they reach memory at once and disk in the
 * background.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.feedback.ErrorLogger
import com.selrivio.daldevan.SelriVioApplication

object PrefsStore {
    // Blocked opponents are kept as one comma-separated string
    private fun loadBlockedOpponents(context: Context): MutableSet<String> {
        // A missing or empty value gives an empty set, and empty pieces from stray commas are
        // dropped, so "a,,b" loads as {a, b}. The set keeps insertion order, so ids are written
        // back in the order they were first blocked.
        return getStringOrDefault(context, "PREF_BLOCKED_OPPONENTS", "")
            .takeIf { it.isNotEmpty() }
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.toMutableSet()
            ?: mutableSetOf()
    }

    /**
     * Null or empty ids are ignored, and an id already blocked leaves the preference untouched;
     * blocking "c" when "a,b" is stored writes "a,b,c".
     */
    fun blockOpponent(context: Context, opponentId: String?) {
        if (opponentId.isNullOrEmpty()) return

        val blocked = loadBlockedOpponents(context)
        if (blocked.add(opponentId)) {
            putString(context, "PREF_BLOCKED_OPPONENTS", blocked.joinToString(","))
        }
    }

    /**
     * Clears every key in pref_table, the blocked opponents included, through the application
     * object rather than a caller's context.
     */
    fun clearPreferences() {
        try {
            val app = SelriVioApplication.getInstance()
            val mSharedPreference = app.getSharedPreferences("pref_table", Context.MODE_PRIVATE)
            mSharedPreference.edit().clear().apply()
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
        }
    }

    /**
     * A missing key and a failed read both give false; getBooleanOrDefault lets the caller choose
     * the fallback.
     */
    fun getBoolean(context: Context, key: String): Boolean {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getBoolean(key, false)
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return false
        }
    }

    fun getBooleanOrDefault(
        context: Context,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getBoolean(key, defaultValue)
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return defaultValue
        }
    }

    /**
     * A missing key and a failed read both give 0.
     */
    fun getInt(context: Context, key: String): Int {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getInt(key, 0)
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return 0
        }
    }

    fun getIntOrDefault(context: Context, key: String, defaultValue: Int): Int {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getInt(key, defaultValue)
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return defaultValue
        }
    }

    fun getLong(context: Context, key: String): Long {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getLong(key, 0)
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return 0
        }
    }

    /**
     * A missing key or a failed read gives an empty string; the nullable type comes from
     * SharedPreferences.getString.
     */
    fun getString(context: Context, key: String): String? {
        try {
            return context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getString(key, "")
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return ""
        }
    }

    /**
     * Unlike getString, a stored empty string also yields defaultVal, so with defaultVal "x" both
     * a missing key and a stored "" return "x".
     */
    fun getStringOrDefault(context: Context, key: String, defaultVal: String): String {
        try {
            val value = context.getSharedPreferences("pref_table", Context.MODE_PRIVATE)
                .getString(key, defaultVal)
            return if (value == null || value.length == 0) defaultVal else value
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
            return defaultVal
        }
    }

    /**
     * Reads the whole set on each call; a null or empty id is never reported as blocked.
     */
    fun isBlocked(context: Context, opponentId: String?): Boolean {
        if (opponentId.isNullOrEmpty()) return false

        return loadBlockedOpponents(context).contains(opponentId)
    }

    /**
     * Writes only when the id was in the set; removing the last id stores "", which
     * loadBlockedOpponents reads as an empty set.
     */
    fun unblockOpponent(context: Context, opponentId: String?) {
        if (opponentId.isNullOrEmpty()) return

        val blocked = loadBlockedOpponents(context)
        if (blocked.remove(opponentId)) {
            putString(context, "PREF_BLOCKED_OPPONENTS", blocked.joinToString(","))
        }
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        try {
            val editor = context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).edit()
            editor.putBoolean(key, value)
            editor.apply()
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
        }
    }

    fun putInt(context: Context, key: String, value: Int) {
        try {
            val editor: SharedPreferences.Editor =
                context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).edit()
            editor.putInt(key, value)
            editor.apply()
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
        }
    }

    fun putLong(context: Context, key: String, value: Long) {
        try {
            val editor = context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).edit()
            editor.putLong(key, value)
            editor.apply()
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
        }
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor defines, so getString then returns
     * its empty default.
     */
    fun putString(context: Context, key: String, value: String?) {
        try {
            val editor = context.getSharedPreferences("pref_table", Context.MODE_PRIVATE).edit()
            editor.putString(key, value)
            editor.apply()
        } catch (exception: Exception) {
            ErrorLogger.logError(PrefsStore::class.java.getSimpleName(), exception)
        }
    }

    // The forms other callers use for the readers above.
    fun getInt(context: Context, key: String, defaultValue: Int): Int = getIntOrDefault(context, key, defaultValue)

    /**
     * Because it delegates to getStringOrDefault, it also returns defaultVal for a stored empty
     * string.
     */
    fun getString(context: Context, key: String, defaultVal: String): String = getStringOrDefault(context, key, defaultVal)
}
