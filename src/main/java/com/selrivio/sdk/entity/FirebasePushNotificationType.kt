/*
 * Defines a push notification kind: how it checks a payload against its extras, whether data sync
 * is needed, and which TaskStackBuilder to launch. The default methods store each kind's last
 * notification time in preferences, under a key built from description, so each kind needs a
 * distinct description to keep its own time.
 */
package com.selrivio.sdk.entity

import androidx.core.app.TaskStackBuilder
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao

interface FirebasePushNotificationType {

    fun isValidNotification(
        pushNotification: FirebasePushNotification,
        extras: PushNotificationData
    ): Boolean

    fun isDataSyncRequired(): Boolean

    fun intent(data: PushNotificationData): TaskStackBuilder

    val id: Int

    val description: String

    /**
     * Reads the value that saveLastNotificationTime writes, so both methods must build the same
     * key.
     */
    fun lastNotificationTime(): Long {
        return PrefDao.getLongValue(
            SelriVioSDK.instance().appContext, "last_notification_time_" + description
        )
    }

    fun saveLastNotificationTime() {
        PrefDao.saveLongVal(
            SelriVioSDK.instance().appContext,
            "last_notification_time_" + description,
            DateUtils.currentDateTimeMillis()
        )
    }

    fun isValidationDataAvailable(extras: PushNotificationData?): Boolean

    fun buildExtraData(extras: String?): PushNotificationData?

    companion object {
        // SDK-defined kinds are checked first; an unknown id falls back to the client callback,
        // whose nullable result is passed through.
        fun valueOf(id: Int): FirebasePushNotificationType? {
            return SDKFirebasePushNotificationType.valueOf(id) ?: SelriVioSDK.instance().clientCallback.clientPushNotification(id)
        }
    }
}
