package com.selrivio.sdk.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import java.util.Calendar

/**
 * Schedules the game's local (in-app) notifications one at a time: the notification that follows
 * the previous one in the configured order (SDKRemoteConfigHelper.nextNotificationToSchedule) is
 * set as a single alarm; when it fires, AlarmReceiver shows it and schedules the next one.
 * A notification fires repeatDays days after scheduling, at notificationTime milliseconds past
 * local midnight; a time already past moves on by one day.
 */
object AlarmScheduler {
    const val EXTRA_NOTIFICATION_ID = "in_app_notification_id"
    private const val ALARM_REQUEST_CODE = 1001

    /**
     * A negative prevNotificationId starts from the head of the order. With nothing to schedule,
     * a pending alarm is cancelled.
     */
    @JvmStatic
    fun setOneTimeAlarm(context: Context, prevNotificationId: Int) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val next = SDKRemoteConfigHelper.nextNotificationToSchedule(prevNotificationId)
            if (next == null) {
                alarmManager.cancel(pendingIntent(context, -1))
                return
            }
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerTime(next.repeatDays, next.notificationTime),
                pendingIntent(context, next.notificationId)
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException(AlarmScheduler::class.java.simpleName, e)
        }
    }

    private fun triggerTime(repeatDays: Int, timeOfDayMillis: Long): Long {
        val now = Calendar.getInstance()
        val trigger = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, repeatDays)
        }
        trigger.timeInMillis += timeOfDayMillis
        while (!trigger.after(now)) {
            trigger.add(Calendar.DAY_OF_YEAR, 1)
        }
        return trigger.timeInMillis
    }

    // One request code, so a new schedule replaces the pending one.
    private fun pendingIntent(context: Context, notificationId: Int): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        return PendingIntent.getBroadcast(
            context, ALARM_REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Shows the scheduled notification (if the current configuration still has it) and schedules
     * the one after it. Must be declared in the manifest.
     */
    class AlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
            SDKRemoteConfigHelper.inAppNotification(notificationId)?.let {
                NotificationUtils.createInboxNotification(context, it)
            }
            setOneTimeAlarm(context, notificationId)
        }
    }
}
