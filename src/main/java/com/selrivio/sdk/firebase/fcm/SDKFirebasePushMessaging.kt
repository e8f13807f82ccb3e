/*
 * Turns a raw push message payload into a system notification, or drops it with an analytics event
 * naming the reason. The string entry point parses the JSON into FirebasePushNotification, rejects
 * payloads that need a newer SDK, and resolves the type. Types needing a data sync go through
 * startDataSyncAndPostNotification, where only badge unlocks are deferred to a network-constrained
 * BadgeSyncWorker; every other type is handled at once. The typed handlePushNotification validates
 * the extra data, may redirect to another type, and checks the notification permission.
 * sendNotification then picks a tap destination, ensures the channel and group exist, posts either
 * a badge picture or a big-text notification, and records the send time.
 */
package com.selrivio.sdk.firebase.fcm

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.entity.BadgeUnlockPushNotificationData
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.entity.PushNotificationData
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.notification.SDKNotificationChannel
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.sdk.worker.BadgeSyncWorker
import com.google.gson.Gson

@SuppressWarnings("CyclomaticComplexMethod")
internal object SDKFirebasePushMessaging {

    private const val TAG = "FirebasePushMessaging"
    /**
     * Prefix of the topic name built by getAsiaTimeZoneTopicInternal.
     */
    private const val TOPIC_TIMEZONE = "topic_tz"
    const val PREF_LAST_NOTIFICATION_TIME = "last_notification_time_"

    fun handlePushNotification(from: String?, content: String?) {
        // A null or empty payload returns before any analytics event is sent, so such messages
        // leave no trace.
        content ?: return
        if (content.isEmpty()) return
        // The sender is concatenated into the label, and Kotlin renders a null sender as the text
        // "null".
        IAMGoogleAnalytics.sendCustomEvent(
            category = "PushNotification",
            label = "OnPushNotificationReceived_" + from,
            action = "OnPushNotificationReceived",
            eventName = "OnPushNotificationReceived",
        )
        // The catch covers Gson parse errors and anything thrown further down the synchronous
        // path, including notification building. The exception is logged rather than propagated to
        // the messaging service.
        try {
            val pushNotification = Gson().fromJson(content, FirebasePushNotification::class.java)
            pushNotification?.also {
                // 107 is the version code of this SDK
                SDKLoggingHelper.log(TAG, "CurrentSdkVersion " + 107)
                // A minSdkVersion of zero or less means no minimum. For example, 110 is greater
                // than 107, so the message is dropped, while 105 or 107 passes.
                if (it.minSdkVersion > 0 && 107 < it.minSdkVersion) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        category = "PushNotification",
                        label = "PushNotification_SdkVersionNotSupported",
                        action = "PushNotification_SdkVersionNotSupported",
                        eventName = "PushNotification_SdkVersionNotSupported",
                    )
                    return
                }
                // An unrecognised type makes valueOf yield null, and the message is then dropped
                // silently. The same dispatch between a data sync and direct handling is repeated
                // for redirected types further down.
                FirebasePushNotificationType.valueOf(it.type)?.also { type ->
                    if (type.isDataSyncRequired()) {
                        startDataSyncAndPostNotification(it, type)
                    } else {
                        handlePushNotification(it, type)
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     *  check and handle push notification
     */
    @SuppressWarnings("ComplexMethod", "LongMethod")
    internal fun handlePushNotification(
        pushNotification: FirebasePushNotification,
        pushNotificationType: FirebasePushNotificationType,
    ) {
        // One event per type description is sent before validation, so it counts attempts, not
        // shown notifications.
        IAMGoogleAnalytics.sendCustomEvent(
            category = "PushNotification",
            label = "PushNotification_" + pushNotificationType.description,
            action = "PushNotification_" + pushNotificationType.description,
            eventName = "PushNotification_" + pushNotificationType.description
        )
        //check isValidationDataAvailable
        val extraData = pushNotificationType.buildExtraData(pushNotification.extra)
        // Both a null result from buildExtraData and failed validation end here. extraData is
        // non-null afterwards and is passed on to sendNotification.
        if (extraData == null || !pushNotificationType.isValidationDataAvailable(extraData)) {
            IAMGoogleAnalytics.sendCustomEvent(
                category = "PushNotification",
                label = "PushNotification_ValidationMissing",
                action = "PushNotification_" + pushNotificationType.description + "ValidationMissing",
                eventName = "PushNotification_" + pushNotificationType.description + "ValidationMissing"
            )
            return
        }
        // Records the type before isValidNotification runs. That way the check below can tell
        // whether that call left a different type on the same payload object.
        val parentType = pushNotification.type
        // A payload that is not applicable for this type ends here either way; the type-change
        // check inside only decides whether another type gets a chance.
        if (!pushNotificationType.isValidNotification(pushNotification, extraData)) {
            IAMGoogleAnalytics.sendCustomEvent(
                category = "PushNotification",
                label = "PushNotification_NotApplicable",
                action = "PushNotification_" + pushNotificationType.description + "NotApplicable",
                eventName = "PushNotification_" + pushNotificationType.description + "NotApplicable"
            )
            //then check for other type in same data
            if (pushNotification.type != parentType) {
                // The redirected type goes through the same data-sync-or-handle split as the entry
                // point, so this recursion can chain through several types as long as each one
                // changes pushNotification.type.
                FirebasePushNotificationType.valueOf(pushNotification.type)?.also { type ->
                    IAMGoogleAnalytics.sendCustomEvent(
                        category = "PushNotification",
                        label = "PushNotification_Redirected",
                        action = "PushNotification_" + pushNotificationType.description + "To" + type.description,
                        eventName = "PushNotification_" + pushNotificationType.description + "To" + type.description
                    )
                    if (type.isDataSyncRequired()) {
                        startDataSyncAndPostNotification(pushNotification, type)
                    } else {
                        handlePushNotification(pushNotification, type)
                    }
                }
            }
            return
        }
        // Checked only after validation, so a payload that is invalid for this type is reported as
        // NotApplicable or ValidationMissing even when permission is missing.
        if (!isNotificationPermissionGranted()) {
            IAMGoogleAnalytics.sendCustomEvent(
                category = "PushNotification",
                label = "PushNotification_NoPermission",
                action = "PushNotification_" + pushNotificationType.description + "NoPermission",
                eventName = "PushNotification_" + pushNotificationType.description + "NoPermission"
            )
            return
        }
        IAMGoogleAnalytics.sendCustomEvent(
            category = "PushNotification",
            label = "PushNotification_Shown",
            action = "PushNotification_" + pushNotificationType.description + "Shown",
            eventName = "PushNotification_" + pushNotificationType.description + "Shown"
        )
        //show push notification
        sendNotification(pushNotification, pushNotificationType, extraData)
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so below that this always
     * returns true.
     */
    fun isNotificationPermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    SelriVioSDK.getInstance().appContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permission is not granted
                return false
            }
        }
        return true
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param pushNotification FCM push notification received.
     */
    @Suppress("LongMethod", "StringLiteralDuplication")
    private fun sendNotification(
        pushNotification: FirebasePushNotification,
        type: FirebasePushNotificationType,
        data: PushNotificationData,
    ) {
        // A screen id in the payload takes precedence over the type's own intent; the type's
        // intent is used only when fromId yields null.
        val screenId = ScreenId.fromId(pushNotification.screenId)
        val stackBuilder =
            screenId?.let { screenIntent(it) } ?: type.intent(data)
        // The same id serves as the PendingIntent request code and the notification id. A repeat
        // of the same id therefore replaces the earlier notification, and FLAG_UPDATE_CURRENT
        // refreshes the intent extras in that slot.
        val stable = notifyId(pushNotification)
        val pendingIntent = stackBuilder.getPendingIntent(
            stable,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager =
            SelriVioSDK.getInstance().appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId =
            SDKNotificationChannel.DEFAULT
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationManager accepts repeated creation of an existing channel or group, so
            // this runs on every notification. On repeats, only the name and description are
            // refreshed, while the importance chosen at first creation stays.
            val channel = NotificationChannel(
                SelriVioSDK.getInstance().client.notificationChannelId(channelId),
                SelriVioSDK.getInstance().client.notificationChannelName(channelId),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description =
                    SelriVioSDK.getInstance().client.notificationChannelDescription(channelId)
                // The group id must match the group created just below, which is why both are
                // derived from channelId.notificationGroup().
                group =
                    SelriVioSDK.getInstance().client.notificationGroupId(channelId.notificationGroup())
            }
            notificationManager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    SelriVioSDK.getInstance().client.notificationGroupId(channelId.notificationGroup()),
                    SelriVioSDK.getInstance().client.notificationGroupName(channelId.notificationGroup())
                )
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Only badge unlocks get the picture layout, and that path needs a non-null PendingIntent
        // and sound URI.
        if (type == SDKFirebasePushNotificationType.BADGE_UNLOCK) {
            sendBadgeUnlockNotification(
                pushNotification,
                data,
                pendingIntent!!,
                notificationManager,
                channelId,
                defaultSoundUri!!
            )
        } else {
            sendDefaultNotification(
                pushNotification,
                pendingIntent,
                notificationManager,
                channelId,
                defaultSoundUri
            )
        }
        //save last notification time
        type.saveLastNotificationTime()
    }

    private fun sendDefaultNotification(
        pushNotification: FirebasePushNotification,
        pendingIntent: PendingIntent?,
        notificationManager: NotificationManager,
        channelId: SDKNotificationChannel,
        defaultSoundUri: Uri?
    ) {
        val notificationBuilder: NotificationCompat.Builder
        // The expanded view repeats the title, body and summary, so long bodies are readable when
        // the notification is expanded.
        val style = NotificationCompat.BigTextStyle()
            .setBigContentTitle(pushNotification.title)
            .bigText(pushNotification.body)
            .setSummaryText(pushNotification.summary)
        // The same resource id from notificationIconId("") supplies both the large icon (decoded
        // to a bitmap) and the small icon. BitmapFactory.decodeResource returns null for
        // non-bitmap drawables, which leaves no large icon.
        notificationBuilder = NotificationCompat.Builder(
            SelriVioSDK.getInstance().appContext,
            SelriVioSDK.getInstance().client.notificationChannelId(channelId)
        )
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    SelriVioSDK.getInstance().appContext.resources,
                    SelriVioSDK.getInstance().clientCallback.notificationIconId("")
                )
            )
            .setColor(
                SelriVioSDK.getInstance().appContext.resources.getColor(R.color.light_grey)
            )
            .setContentTitle(pushNotification.title)
            .setContentText(pushNotification.body)
            .setSubText(pushNotification.summary)
            .setAutoCancel(true)
            .setPriority(pushNotification.priority)
            .setSound(defaultSoundUri)
            .setStyle(style)
            .setContentIntent(pendingIntent)
            .setSmallIcon(SelriVioSDK.getInstance().clientCallback.notificationIconId(""))
        // The action button reuses the content PendingIntent, so tapping the button and tapping
        // the body open the same destination.
        if (!SDKUiUtils.isEmpty(pushNotification.primaryCTA)) {
            notificationBuilder.addAction(
                R.drawable.icn_play_notification,
                pushNotification.primaryCTA,
                pendingIntent
            )
        }
        // Checked again at post time because this method is also reached from the badge fallbacks,
        // not only from handlePushNotification.
        if (isNotificationPermissionGranted()) {
            notificationManager.notify(
                notifyId(pushNotification),
                notificationBuilder.build()
            )
        }
    }

    /**
     * The badge must already be stored as unlocked. A null lookup result or any exception,
     * including a data object of another class failing the cast, falls back to the default
     * big-text notification.
     */
    private fun sendBadgeUnlockNotification(
        pushNotification: FirebasePushNotification,
        data: PushNotificationData?,
        pendingIntent: PendingIntent,
        notificationManager: NotificationManager,
        channelId: SDKNotificationChannel,
        defaultSoundUri: Uri
    ) {
        try {
            // A null badgeKey is replaced before the lookup.
            val badge = BadgesDao.getUnlockedBadgeByKey((data as BadgeUnlockPushNotificationData).badgeKey ?: "")?.badge()
            if (badge == null) {
                sendDefaultNotification(
                    pushNotification = pushNotification,
                    pendingIntent = pendingIntent,
                    notificationManager = notificationManager,
                    channelId = channelId,
                    defaultSoundUri = defaultSoundUri
                )
                return
            }
            // Unlike the default path, priority is fixed to high and no sound or large icon is
            // set; defaultSoundUri is used only by the fallbacks.
            val notificationBuilder = NotificationCompat.Builder(
                SelriVioSDK.getInstance().appContext,
                SelriVioSDK.getInstance().client.notificationChannelId(channelId)
            )
                .setSmallIcon(SelriVioSDK.getInstance().clientCallback.notificationIconId(""))
                .setContentTitle(pushNotification.title)
                .setContentText(pushNotification.body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(
                            makeWideBitmap(
                                BitmapFactory.decodeResource(
                                    SelriVioSDK.getInstance().appContext.resources,
                                    badge.icon()
                                )
                            )
                        )
                        .setBigContentTitle(pushNotification.title)
                        .setSummaryText(pushNotification.body)
                )
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

            // Posts with the same id as the default path, so a fallback and a badge notification
            // for one payload replace each other.
            if (isNotificationPermissionGranted()) {
                notificationManager.notify(notifyId(pushNotification), notificationBuilder.build())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            // Fallback to default notification if anything goes wrong
            sendDefaultNotification(
                pushNotification = pushNotification,
                pendingIntent = pendingIntent,
                notificationManager = notificationManager,
                channelId = channelId,
                defaultSoundUri = defaultSoundUri
            )
        }
    }

    /**
     * Centers the square bitmap on a transparent 1024x512 canvas for BigPictureStyle. For a
     * 256x256 input, left = (1024 - 256) / 2 = 384 and top = (512 - 256) / 2 = 128. A 2048-wide
     * input gets left = -512, so its edges are cropped.
     */
    fun makeWideBitmap(square: Bitmap): Bitmap {
        val result = createBitmap(1024, 512)
        val canvas = Canvas(result)

        // Calculate left and top positions to center the image
        val left = (result.width - square.width) / 2f
        val top = (result.height - square.height) / 2f

        // Optional: Set a background color for the padding area
        canvas.drawColor(Color.TRANSPARENT) // Or any other color

        // Draw the original bitmap in the center
        canvas.drawBitmap(square, left, top, null)

        return result
    }

    /**
     * Builds a one-entry back stack for the payload's screen. League screens open only when
     * LeaderboardClient.canShowLeague() allows it, and badges only when badges sync is enabled;
     * otherwise, as for any unlisted id, the host app's intentForScreenId decides.
     */
    private fun screenIntent(screenId: ScreenId): TaskStackBuilder {
        val appContext = SelriVioSDK.getInstance().appContext
        val defaultGameVariant = SelriVioSDK.getInstance().client.defaultGameVariant()
        val intent = when (screenId) {
            ScreenId.PROFILE -> {
                // SDK screens share one host activity, and the "start_route" extra selects which
                // route it opens first.
                Intent(
                    appContext,
                    SdkNavHostActivity::class.java
                ).putExtra("start_route", ProfileScreen().route)
            }

            ScreenId.MONTHLY_LEAGUE -> {
                if (LeaderboardClient.canShowLeague()) {
                    LeaderboardClient.getLeagueIntent(appContext,defaultGameVariant, LeagueType.MONTHLY)
                } else {
                    SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
                }
            }

            ScreenId.WEEKLY_LEAGUE -> {
                if (LeaderboardClient.canShowLeague()) {
                    LeaderboardClient.getLeagueIntent(appContext,defaultGameVariant, LeagueType.WEEKLY)
                } else {
                    SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
                }
            }

            ScreenId.MONTHLY_PAST_LEAGUE -> {
                if (LeaderboardClient.canShowLeague()) {
                    LeaderboardClient.getPastLeagueIntent(appContext,defaultGameVariant, LeagueType.MONTHLY)
                } else {
                    SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
                }
            }

            ScreenId.WEEKLY_PAST_LEAGUE -> {
                if (LeaderboardClient.canShowLeague()) {
                    LeaderboardClient.getPastLeagueIntent(appContext,defaultGameVariant, LeagueType.WEEKLY)
                } else {
                    SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
                }
            }

            ScreenId.LEADERBOARD -> {
                LeaderboardClient.getLeaderBoardIntent(appContext,defaultGameVariant)
            }

            ScreenId.BADGES -> {
                val client = SelriVioSDK.getInstance().client
                if (client.badgesSyncEnabled()) {
                    Intent(
                        appContext,
                        SdkNavHostActivity::class.java
                    ).putExtra("start_route", BadgeListScreen.routeFor())
                } else {
                    SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
                }
            }

            ScreenId.INVITATION_INBOX -> {
                Intent(
                    appContext,
                    SdkNavHostActivity::class.java
                ).putExtra("start_route", InvitationInboxScreen.routeFor(defaultGameVariant, null))
            }

            ScreenId.SOCIAL_SCREEN -> {
                Intent(
                    appContext,
                    SdkNavHostActivity::class.java
                ).putExtra("start_route", SocialScreen.routeFor())
            }

            else -> SelriVioSDK.getInstance().clientCallback.intentForScreenId(screenId.id)
        }
        // The intent must be non-null here; an intentForScreenId result of null reaches the !! and
        // throws.
        return TaskStackBuilder.create(appContext).addNextIntent(intent!!)
    }

    /**
     * A payload notificationId of 0 means unset. For example, notificationId 0 with type 5 gives
     * 5, and notificationId 42 gives 42. Payloads of the same type without an id therefore share
     * one notification slot.
     */
    private fun notifyId(pushNotification: FirebasePushNotification): Int {
        if (pushNotification.notificationId != 0) {
            return pushNotification.notificationId
        }
        return pushNotification.type
    }

    private fun startDataSyncAndPostNotification(
        pushNotification: FirebasePushNotification,
        pushNotificationType: FirebasePushNotificationType
    ) {
        IAMGoogleAnalytics.sendCustomEvent(
            category = "PushNotification",
            label = "PushNotification_DataSyncStarted_" + pushNotificationType.description,
            action = "PushNotification_DataSyncStarted_" + pushNotificationType.description,
            eventName = "PushNotification_DataSyncStarted_" + pushNotificationType.description
        )
        // Only badge unlocks are deferred. Any other type passed here is handled immediately, even
        // though the callers route here only when isDataSyncRequired() is true.
        when (pushNotificationType) {
            SDKFirebasePushNotificationType.BADGE_UNLOCK -> {
                // The keys "pushNotification" and "notificationType" carry the serialized payload
                // and the type id to the worker, so any reader must use these exact names.
                val workData: Data = Data.Builder()
                    .putString("pushNotification", Gson().toJson(pushNotification))
                    .putInt("notificationType", pushNotificationType.id)
                    .build()
                // The network constraint keeps the work queued until a connection exists, so the
                // notification may appear well after the message arrived.
                val request = OneTimeWorkRequest.Builder(BadgeSyncWorker::class.java)
                    .setInputData(workData)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
                WorkManager.getInstance(SelriVioSDK.getInstance().appContext).enqueue(request)
            }

            else -> {
                handlePushNotification(pushNotification, pushNotificationType)
            }
        }
    }

    internal fun getAsiaTimeZoneTopicInternal(): String {
        // Joins the prefix, "_asia" and the hour difference with no separator before the number. A
        // difference of 3, for example, gives "topic_tz_asia3".
        return TOPIC_TIMEZONE + "_" + "asia" + DateUtils.getHourDifferenceWithAsiaTimeZone()
    }
}
