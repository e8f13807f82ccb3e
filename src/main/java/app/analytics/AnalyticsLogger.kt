/*
 * Every event overload and screen call ends in record, which writes the line to logcat first and
 * only then adds it to the Crashlytics log, so logcat keeps the line even when the Crashlytics
 * step throws. User-property calls take a parallel path through setUserProperty, each first
 * turning its typed value into a string. The flag helpers only read and write booleans in the
 * preferences file and share no state with the logging path, so the calls may come in any order.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The game's analytics sink. Events and screens go to logcat and, as breadcrumbs, to the
 * Crashlytics log; user properties become Crashlytics custom keys. An analytics failure is
 * logged and never reaches the caller. The one-time flags live in the "pref_table"
 * SharedPreferences file that PrefsStore also uses, unset meaning false.
 */
object AnalyticsLogger {
    private const val TAG = "AnalyticsLogger"
    private const val PREFS = "pref_table"

    fun logEvent(event: String, category: String, action: String, label: String) {
        record("event=$event category=$category action=$action label=$label")
    }

    fun logEvent(event: String, params: Bundle) {
        // Keys are sorted before joining, so a bundle holding b=2 and a=1 records "params=a=1,b=2"
        // whatever order they were put in; an empty bundle records "params=" with nothing after
        // it.
        record("event=$event params=" + params.keySet().sorted().joinToString(",") { "$it=${params.get(it)}" })
    }

    // The three-string forms name the event after their first argument.
    fun logEvent(category: String, action: String, label: String) = logEvent(category, category, action, label)

    fun log(category: String, action: String, label: String) = logEvent(category, category, action, label)

    fun sendEvent(category: String, action: String, label: String) = logEvent(category, category, action, label)

    fun trackEvent(category: String, action: String, label: String) = logEvent(category, category, action, label)

    fun logEventSimple(category: String, action: String, label: String) = logEvent(category, category, action, label)

    fun logTrackingEvent(category: String, action: String, label: String) = logEvent(category, category, action, label)

    /**
     * Hands all four arguments on unchanged, so it records exactly what the four-string logEvent
     * records.
     */
    fun logEventWithParams(event: String, category: String, action: String, label: String) =
        logEvent(event, category, action, label)

    /**
     * Screen names share the event path; only the "screen_view" prefix tells them apart in the
     * log.
     */
    fun logScreen(screenName: String) = record("screen_view screen=$screenName")

    fun logScreenView(screenName: String) = logScreen(screenName)

    fun setScreenName(screenName: String) = logScreen(screenName)

    fun setUserProperty(name: String, value: String) {
        Log.d(TAG, "user_property $name=$value")
        try {
            FirebaseCrashlytics.getInstance().setCustomKey(name, value)
        } catch (e: Exception) {
            Log.w(TAG, "user property not recorded", e)
        }
    }

    fun logTheme(theme: String) = setUserProperty("theme", theme)

    /**
     * A null email is stored as the empty string rather than skipped, so the key is still set.
     */
    fun logUserEmail(email: String?) = setUserProperty("user_email", email ?: "")

    /**
     * Stored as the text "true" or "false".
     */
    fun setRemoveAdStatus(purchased: Boolean) = setUserProperty("remove_ads", purchased.toString())

    fun logNoNetworkSessionCount(count: Int) = setUserProperty("no_network_session_count", count.toString())

    fun logComputerGames(count: Int) = setUserProperty("computer_games", count.toString())

    fun logComputerWins(count: Int) = setUserProperty("computer_wins", count.toString())

    fun logLocalMultiGames(count: Int) = setUserProperty("local_multi_games", count.toString())

    fun logLeaderboardTotal(count: Int) = setUserProperty("leaderboard_total", count.toString())

    fun logLeaderboardWins(count: Int) = setUserProperty("leaderboard_wins", count.toString())

    fun getBooleanValue(context: Context, key: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    // True once the first-time event for the key has been logged and its flag set.
    fun isFirstTimeFor(context: Context, key: String): Boolean = getBooleanValue(context, key)

    /**
     * Same write as putBoolean; isFirstTimeFor and isFlagSet read back what this stores under the
     * same key.
     */
    fun setFirstTimeFlag(context: Context, key: String, value: Boolean) = putBoolean(context, key, value)

    fun isFlagSet(context: Context, key: String): Boolean = getBooleanValue(context, key)

    fun setFlag(context: Context, key: String, value: Boolean) = putBoolean(context, key, value)

    private fun record(message: String) {
        Log.d(TAG, message)
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: Exception) {
            Log.w(TAG, "event not recorded", e)
        }
    }
}
