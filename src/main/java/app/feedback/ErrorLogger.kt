/*
 * Sends each exception to Crashlytics as a non-fatal report and writes it to Logcat with an empty
 * message.
 */
package app.feedback

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorLogger {
    fun logError(tag: String, e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Log.e(tag, "", e)
    }
}
