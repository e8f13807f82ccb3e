/*
 * Defines the push notification types, one enum constant per integer id, each with its own
 * behaviour. Each type turns a JSON extras string into a data object and checks that the data has
 * what validation needs. It then decides from player state whether the notification should show,
 * and builds the activity back stack to open on tap. isValidNotification casts its extras to the
 * type's own data class, so it must only run after isValidationDataAvailable has accepted them. A
 * companion map built from all constants resolves a type from its id.
 */
package com.selrivio.sdk.entity

import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson

enum class SDKFirebasePushNotificationType(
    override val id: Int,
    override val description: String
) : FirebasePushNotificationType {
    /**
     * Shows only if the player has never played or has not played within cutOffTime.
     */
    CHASE_BACK(1, "CB") {
        override fun isDataSyncRequired(): Boolean {
            return false
        }

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean {
            // A failed parse gives null, which fails the type check; a zero cutOffTime also counts
            // as missing data.
            return extras is ChaseBackPushNotificationData && extras.cutOffTime != 0L
        }

        override fun buildExtraData(extras: String?): PushNotificationData? {
            if (extras.isNullOrEmpty())
                return null

            // Malformed JSON throws inside Gson, and the exception is logged and turned into a
            // null result.
            return try {
                Gson().fromJson(extras, ChaseBackPushNotificationData::class.java)
            } catch (e: Exception) {
                SDKLoggingHelper.logException(
                    FirebasePushNotification::class.java.simpleName, e
                )
                null
            }
        }

        override fun isValidNotification(
            pushNotification: FirebasePushNotification,
            extras: PushNotificationData
        ): Boolean {
            // This cast throws ClassCastException for any other data class, which is why
            // validation must pass first.
            val data = extras as ChaseBackPushNotificationData
            //check conditions for valid notification
            val lastPlayTime: Long = SelriVioSDK.instance.clientCallback.lastPlayTime()
            // cutOffTime is in seconds, since it is scaled by 1000 against millisecond clocks. For
            // example, with cutOffTime 3600, now at 10,000,000 and last play at 6,000,000, the
            // limit is 6,400,000, so the notification is valid. A lastPlayTime of 0 counts as
            // never played.
            return (lastPlayTime == 0L
                    || lastPlayTime < DateUtils.currentDateTimeMillis() - data.cutOffTime * 1000)
        }

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val builder = TaskStackBuilder.create(SelriVioSDK.instance.appContext)
            builder.addNextIntent(
                SelriVioSDK.instance.clientCallback.pushNotificationDefaultIntent(
                    id
                )
            )
            return builder
        }
    },
    /**
     * This is the only type here whose isDataSyncRequired returns true.
     */
    BADGE_UNLOCK(2, "BU") {
        override fun isDataSyncRequired(): Boolean {
            return true
        }

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean {
            // All three conditions must hold, so validation guarantees a non-empty badgeKey before
            // isValidNotification runs.
            return extras is BadgeUnlockPushNotificationData
                && extras.cutOffTime != 0L
                && !extras.badgeKey.isNullOrEmpty()
        }

        override fun buildExtraData(extras: String?): PushNotificationData? {
            if (extras.isNullOrEmpty())
                return null

            return try {
                Gson().fromJson(extras, BadgeUnlockPushNotificationData::class.java)
            } catch (e: Exception) {
                SDKLoggingHelper.logException(
                    FirebasePushNotification::class.java.simpleName, e
                )
                null
            }
        }

        override fun isValidNotification(
            pushNotification: FirebasePushNotification,
            extras: PushNotificationData
        ): Boolean {
            val data = extras as BadgeUnlockPushNotificationData

            // Only notify for an unlocked badge that has not been revealed yet
            val unlockedBadge: UserBadge? = BadgesDao.getUnlockedBadgeByKey(data.badgeKey ?: "")
            // If no unlocked badge is found, the null defaults to true and the result is false. An
            // unrevealed badge gives true, and a revealed one gives false.
            return !(unlockedBadge?.isRevealed() ?: true)
        }

        // TaskStackBuilder shows the last added intent on top, so the badge list opens over the
        // default intent, which back returns to.
        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val builder = TaskStackBuilder.create(SelriVioSDK.instance.appContext)
            val data = extras as BadgeUnlockPushNotificationData
            builder.addNextIntent(
                SelriVioSDK.instance.clientCallback.pushNotificationDefaultIntent(
                    id
                )
            )
            builder.addNextIntent(
                Intent(SelriVioSDK.instance.appContext, SdkNavHostActivity::class.java)
                    .apply {
                        // The route built from badgeKey goes under the start_route key, so the nav
                        // host can open at that badge.
                        putExtra(
                            "start_route",
                            BadgeListScreen.routeFor(data.badgeKey)
                        )
                    }
            )
            return builder
        }
    },
    SMART_CHASE_BACK(3, "SCB") {

        // Resolves the activity bucket from last-played timestamp.
        // Returns null if the player played recently (< 8h) — no notification needed.
        private fun resolveBucket(lastPlayedTimeMs: Long): String? {
            // A last-played time of zero means the player never played, which maps to the "new"
            // bucket.
            if (lastPlayedTimeMs == 0L) return BUCKET_NEW
            val gap = DateUtils.currentDateTimeMillis() - lastPlayedTimeMs
            // The largest gaps are checked first so the biggest threshold passed wins. A 2-day gap
            // of 172,800,000 ms clears GAP_1D_MS (86,400,000) but not GAP_3D_MS (259,200,000), so
            // the bucket is "1d". A negative gap falls through to null.
            return when {
                gap >= GAP_7D_MS -> BUCKET_7D
                gap >= GAP_3D_MS -> BUCKET_3D
                gap >= GAP_1D_MS -> BUCKET_1D
                gap >= GAP_8H_MS -> BUCKET_8H
                else             -> null  // played very recently — don't notify
            }
        }

        override fun isDataSyncRequired(): Boolean = false

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean {
            return extras is SmartChaseBackPushNotificationData
        }

        override fun buildExtraData(extras: String?): PushNotificationData? {
            // The input string is ignored; the same SmartChaseBackPushNotificationData value comes
            // back every time.
            return SmartChaseBackPushNotificationData
        }

        override fun isValidNotification(
            pushNotification: FirebasePushNotification,
            extras: PushNotificationData
        ): Boolean {
            // A null bucket, meaning play within the last 8 hours, rejects the notification at
            // once.
            val bucket = resolveBucket(SelriVioSDK.instance.clientCallback.lastPlayTime())
                ?: return false

            // Apply copy from remote config for the bucket.
            // Keeps the existing title/body if no remote config copy is found.
            val copy = SDKRemoteConfigHelper.smartChaseBackCopies()[bucket]
            // Each field is replaced on its own, and this changes the caller's pushNotification in
            // place before true is returned.
            copy?.title?.let { pushNotification.title = it }
            copy?.body?.let { pushNotification.body = it }

            return true
        }

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val builder = TaskStackBuilder.create(SelriVioSDK.instance.appContext)
            builder.addNextIntent(
                SelriVioSDK.instance.clientCallback.pushNotificationDefaultIntent(id)
            )
            return builder
        }
    },

    /**
     * Passes every check unconditionally, including null extras, and opens only the default
     * intent.
     */
    LEAGUE(4, "L") {
        override fun isDataSyncRequired(): Boolean = false

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean = true

        override fun buildExtraData(extras: String?): PushNotificationData? {
            return LeagueNotificationData
        }

        override fun isValidNotification(
            pushNotification: FirebasePushNotification,
            extras: PushNotificationData
        ): Boolean = true

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val builder = TaskStackBuilder.create(SelriVioSDK.instance.appContext)
            builder.addNextIntent(
                SelriVioSDK.instance.clientCallback.pushNotificationDefaultIntent(id)
            )
            return builder
        }
    },

    ONLINE(5, "ON") {
        override fun isDataSyncRequired(): Boolean = false

        override fun isValidationDataAvailable(extras: PushNotificationData?): Boolean {
            return extras is OnlinePushNotificationData
        }

        override fun buildExtraData(extras: String?): PushNotificationData? {
            return OnlinePushNotificationData
        }

        override fun isValidNotification(
            pushNotification: FirebasePushNotification,
            extras: PushNotificationData
        ): Boolean {
            // Skip if player's session count <= 3 or already has wins/losses/draws
            if (SelriVioSDK.instance.clientCallback.sessionCount() > 3 && !hasPlayedOnline()) {
                return true
            } else {
                // Redirect to SMART_CHASE_BACK
                pushNotification.type = SMART_CHASE_BACK.id
                return false
            }
        }

        private fun hasPlayedOnline(): Boolean {
            // A missing leaderboard counts as never having played online.
            val lbModel = LeaderboardClient.mergedLifetimeLeaderboard(true) ?: return false
            // wCnt, lCnt and dCnt are summed, and any positive total counts as having played.
            val gamesPlayed = lbModel.wCnt + lbModel.lCnt + lbModel.dCnt
            return gamesPlayed > 0
        }

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val builder = TaskStackBuilder.create(SelriVioSDK.instance.appContext)
            builder.addNextIntent(
                SelriVioSDK.instance.clientCallback.pushNotificationDefaultIntent(id)
            )
            return builder
        }
    };

    /**
     * Returns the last notification time for this notification type
     */
    override fun lastNotificationTime(): Long = super.lastNotificationTime()

    /**
     * Both overrides forward to the interface's own default implementations.
     */
    override fun saveLastNotificationTime() = super.saveLastNotificationTime()

    companion object {
        // Maps each id to its constant; the ids 1 to 5 are distinct, so no entry overwrites
        // another.
        private val types = HashMap<Int, FirebasePushNotificationType>()

        // Activity buckets for SMART_CHASE_BACK
        const val BUCKET_8H  = "8h"
        const val BUCKET_1D  = "1d"
        const val BUCKET_3D  = "3d"
        const val BUCKET_7D  = "7d"
        const val BUCKET_NEW = "new"

        // The gaps work out to 28,800,000 ms for 8h, 86,400,000 ms for 1d, 259,200,000 ms for 3d
        // and 604,800,000 ms for 7d.
        const val GAP_8H_MS = 8L * 60 * 60 * 1000
        const val GAP_1D_MS = GAP_8H_MS * 3
        const val GAP_3D_MS = GAP_1D_MS * 3
        const val GAP_7D_MS = GAP_1D_MS * 7


        // Fills the lookup map from every enum constant, which already exist by the time the
        // companion initializes.
        init {
            for (value in values()) {
                types[value.id] = value
            }
        }

        // An unknown id gives null; this Int overload is separate from the enum's built-in
        // valueOf(String).
        fun valueOf(id: Int): FirebasePushNotificationType? = types[id]
    }
}
