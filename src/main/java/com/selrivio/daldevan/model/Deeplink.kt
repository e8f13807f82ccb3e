/*
 * Turns a deeplink path and its query options into a TaskStackBuilder whose single intent opens
 * HomeActivity. parseOptions copies a Uri's query into a Bundle of strings. parseDeeplink matches
 * the path against each constant's description and calls that constant's intent(), which copies
 * the options and a notification id into the extras. Every build step is wrapped in try/catch:
 * when it throws, the error goes to ErrorLogger and a bare HomeActivity intent with CLEAR_TOP and
 * NEW_TASK and no extras is returned instead.
 */
package com.selrivio.daldevan.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import app.feedback.ErrorLogger
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.daldevan.view.activity.HomeActivity
import java.util.HashMap

/**
 * description holds the path text that parseDeeplink compares against; id backs id() and the
 * companion's id map.
 */
enum class Deeplink(private val id:Int, private val description:String) {

    INVITATION_INBOX(1, "onlineinvite") {
        // The options go in first and the Int extras after them, so a query parameter named
        // deeplink or notification_id is overwritten by the Int value. Unlike DASHBOARD, the
        // normal path here sets no intent flags.
        override fun intent(context: Context, options: Bundle, notificationId:Int): TaskStackBuilder {
            try {

                val stackBuilder = TaskStackBuilder.create(context)
                val resultIntent = Intent(context, HomeActivity::class.java)
                if (!options.isEmpty) {
                    resultIntent.putExtras(options)
                }
                resultIntent.putExtra("deeplink", 1)
                resultIntent.putExtra("notification_id", notificationId)
                stackBuilder.addNextIntent(resultIntent)
                return stackBuilder

            } catch (e: Exception) {
                ErrorLogger.logError(Deeplink::class.java.simpleName, e)
            }

            // Reached only when the try block throws; this fallback drops the options, the
            // deeplink marker and the notification id.
            val stackBuilder = TaskStackBuilder.create(context)
            val resultIntent = Intent(context, HomeActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            stackBuilder.addNextIntent(resultIntent)

            return stackBuilder
        }

    },

    DASHBOARD(2, "dashboard") {
        override fun intent(context: Context, options: Bundle, notificationId:Int): TaskStackBuilder {
            try {
                val stackBuilder = TaskStackBuilder.create(context)
                val resultIntent = Intent(context, HomeActivity::class.java)
                // DASHBOARD sets CLEAR_TOP and NEW_TASK on its normal path and, unlike the other
                // two constants, puts no deeplink extra.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (!options.isEmpty) {
                    resultIntent.putExtras(options)
                }
                resultIntent.putExtra("notification_id", notificationId)
                stackBuilder.addNextIntent(resultIntent)

                return stackBuilder

            } catch (e: Exception) {
                ErrorLogger.logError(Deeplink::class.java.simpleName, e)
            }

            val stackBuilder = TaskStackBuilder.create(context)
            val resultIntent = Intent(context, HomeActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            stackBuilder.addNextIntent(resultIntent)

            return stackBuilder
        }
    },

    SHARED_ROOM(3, "join") {
        override fun intent(context: Context, options: Bundle, notificationId:Int): TaskStackBuilder {
            try {

                val stackBuilder = TaskStackBuilder.create(context)
                val resultIntent = Intent(context, HomeActivity::class.java)
                if (!options.isEmpty) {
                    resultIntent.putExtras(options)
                }
                // The extra value 2 is not derived from this constant's id, which is 3.
                resultIntent.putExtra("deeplink", 2)
                resultIntent.putExtra("notification_id", notificationId)
                stackBuilder.addNextIntent(resultIntent)
                return stackBuilder

            } catch (e: Exception) {
                ErrorLogger.logError(Deeplink::class.java.simpleName, e)
            }

            val stackBuilder = TaskStackBuilder.create(context)
            val resultIntent = Intent(context, HomeActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            stackBuilder.addNextIntent(resultIntent)

            return stackBuilder
        }

    };

    fun description(): String {
        return description
    }

    fun id(): Int {
        return id
    }

    abstract fun intent(context: Context, options: Bundle, notificationId: Int): TaskStackBuilder

    companion object {
        private val deeplinks = HashMap<Int, Deeplink>()

        init {
            for (e in values()) {
                deeplinks[e.id] = e
            }
        }

        /**
         * A plain map lookup, which yields null for any id outside 1 to 3; the catch only logs the
         * error and then also returns null.
         */
        fun valueOf(id: Int): Deeplink? {
            try {
                return deeplinks[id]
            } catch (e: Exception) {
                ErrorLogger.logError(Deeplink::class.java.simpleName, e)
            }

            return null
        }

        /**
         * Compares path to each description with exact, case-sensitive equality: "join" yields
         * SHARED_ROOM's builder, while "Join" or an unknown path returns null without logging. The
         * fallback builder after the catch is returned only when something inside the try throws.
         */
        fun parseDeeplink(context: Context, path: String, options: Bundle, notificationId: Int): TaskStackBuilder? {
            try {

                for (e in values()) {
                    if (path == e.description) {
                        return e.intent(context, options, notificationId)
                    }
                }
                return null

            } catch (e: Exception) {
                ErrorLogger.logError(Deeplink::class.java.simpleName, e)
            }

            val stackBuilder = TaskStackBuilder.create(context)
            val resultIntent = Intent(context, HomeActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            stackBuilder.addNextIntent(resultIntent)

            return stackBuilder
        }

        /**
         * A null Uri yields an empty Bundle, and every query value is stored as a String.
         */
        fun parseOptions(deepLink: Uri?): Bundle {
            val bundle = Bundle()
            val query = if (deepLink != null) {
                getQueryParameters(deepLink)
            } else {
                null
            }

            if (query != null) {
                for (key in query.keys) {
                    bundle.putString(key, query[key])
                }
            }

            return bundle
        }

        // Splits the raw query into decoded key/value pairs, keeping the first value of each key
        private fun getQueryParameters(uri: Uri): Map<String, String> {
            val ret = HashMap<String, String>()
            val encoded = uri.encodedQuery
            if (!SDKUiUtils.isEmpty(encoded)) {
                val queries = encoded!!.split("&").toTypedArray()
                for (string in queries) {
                    // Because the split happens on every '=', the input "a=b=c" keeps only "b" as
                    // the value, and "flag" with no '=' maps to the empty string. Decoding happens
                    // after splitting, so an encoded '&' or '=' survives as data.
                    val pair = string.split("=").toTypedArray()
                    var k: String? = if (pair.isNotEmpty()) Uri.decode(pair[0]) else null
                    val v = if (pair.size >= 2) Uri.decode(pair[1]) else null
                    // Example: "x=1&y&x=2" gives x to "1" and y to "", because the second x is
                    // already present.
                    if (SDKUiUtils.isNotEmpty(k) && !ret.containsKey(k)) {
                        ret[k!!] = v ?: ""
                    }
                }
            }

            return ret
        }
    }
}
