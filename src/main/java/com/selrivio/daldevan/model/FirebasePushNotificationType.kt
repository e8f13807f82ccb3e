/*
 * Describes each kind of push notification the app accepts and how it is handled. Each constant
 * parses its JSON extras, decides whether the parsed data is usable and whether the notification
 * should be shown, and builds a task stack that opens HomeActivity. Callers are expected to go
 * through buildExtraData, then isValidationDataAvailable, then isValidNotification and intent,
 * because the last two take non-null data and isValidNotification casts it without checking. The
 * time of the last notification is kept per type in PrefsStore, under a key built from
 * description. The companion maps each numeric id back to its constant.
 */
package com.selrivio.daldevan.model

import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.feedback.DateUtils2
import app.feedback.ErrorLogger
import app.gamestats.GameStats
import app.prefs.PrefsStore
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.view.activity.HomeActivity
import com.google.gson.Gson

enum class FirebasePushNotificationType(val id: Int, val description: String) {
    CHASE_BACK(1, "CB") {
        override fun buildExtraData(extras: String?): PushNotificationData? {
            // A null or empty payload returns null without reaching Gson.
            if (extras.isNullOrEmpty()) return null
            return try {
                // Malformed JSON makes Gson throw; the catch logs it under the
                // FirebasePushNotification class name and returns null, so the caller sees the
                // same result as for a missing payload.
                Gson().fromJson(
                    extras,
                    ChaseBackPushNotificationData::class.java
                ) as PushNotificationData
            } catch (e: Exception) {
                ErrorLogger.logError(FirebasePushNotification::class.java.simpleName, e)
                null
            }
        }

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean {
            // A cutOffTime of zero counts as missing data, so such a notification fails here
            // before isValidNotification can use it.
            return extras != null && extras is ChaseBackPushNotificationData && extras.cutOffTime != 0L
        }

        override fun isValidNotification(extras: PushNotificationData): Boolean {
            val context = SelriVioApplication.instance
            val recentPlayTime = GameStats.getUserLastPlayDate(context)

            // cutOffTime is in seconds and is multiplied by 1000 to compare with millisecond
            // times. For example, with a cutOffTime of 86400 and a last play two days ago, the
            // play time is earlier than now minus 86,400,000 ms, so the result is true. A last
            // play time of 0 is also accepted.
            return  recentPlayTime == 0L || recentPlayTime < (DateUtils2.currentTimeMillis() - (extras as ChaseBackPushNotificationData).cutOffTime * 1000)
        }

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            try {
                val stackBuilder = TaskStackBuilder.create(SelriVioApplication.instance)
                val intent =
                    Intent(SelriVioApplication.instance, HomeActivity::class.java).apply {
                        // The second assignment ORs into flags, so both CLEAR_TOP and NEW_TASK
                        // stay set.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                        // Carries this constant's id (1 for CHASE_BACK) under "notification_id".
                        putExtra("notification_id", id)
                    }

                stackBuilder.addNextIntent(intent)
                return stackBuilder
            } catch (e: Exception) {
                // The fallback builds the same stack without the id extra, so the caller still
                // gets a builder after an exception.
                ErrorLogger.logError(FirebasePushNotification::class.java.simpleName, e)
                val stackBuilder = TaskStackBuilder.create(SelriVioApplication.instance)
                val intent =
                    Intent(SelriVioApplication.instance, HomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                stackBuilder.addNextIntent(intent)
                return stackBuilder
            }
        }

    };

    /**
     * Writes the current time under a per-type key, such as "last_notification_time_CB" for
     * CHASE_BACK; lastNotificationTime reads the same key.
     */
    fun saveLastNotificationTime() {
        PrefsStore.putLong(
            SelriVioApplication.instance,
            "last_notification_time_${description}",
            DateUtils2.currentTimeMillis()
        )
    }

    abstract fun buildExtraData(extras: String?): PushNotificationData?
    abstract fun isValidationDataAvailable(extras: PushNotificationData?): Boolean
    abstract fun isValidNotification(extras: PushNotificationData): Boolean
    abstract fun intent(extras: PushNotificationData): TaskStackBuilder

    fun lastNotificationTime(): Long {
        return PrefsStore.getLong(
            SelriVioApplication.instance,
            "last_notification_time_${description}"
        )
    }

    companion object {
        /**
         * Filled once by the init block below from every constant; if two constants shared an id,
         * the later one would replace the earlier.
         */
        private val types = HashMap<Int, FirebasePushNotificationType>()

        init {
            values().forEach {
                types[it.id] = it
            }
        }

        /**
         * Returns null for an id that no constant uses.
         */
        fun valueOf(id: Int): FirebasePushNotificationType? {
            return try {
                types[id]
            } catch (e: Exception) {
                ErrorLogger.logError(FirebasePushNotification::class.java.simpleName, e)
                null
            }
        }
    }
}
