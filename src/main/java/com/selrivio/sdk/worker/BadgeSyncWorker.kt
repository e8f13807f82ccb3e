/*
 * Runs as a WorkManager coroutine job that, given a push notification serialized as JSON plus a
 * numeric notification type, first syncs badges and then in-app transactions through Firebase
 * callable functions. Only when both syncs report success is the notification handed to
 * SDKFirebasePushMessaging. Each sync sends locally pending records and a last down-sync time,
 * parses the JSON string reply, and stores the returned records. Analytics events mark completion,
 * failure or an exception. Every unsuccessful path returns Result.failure(), which WorkManager
 * does not retry.
 */
package com.selrivio.sdk.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgesSyncRequest
import com.selrivio.badges.model.BadgesSyncResponse
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncRequest
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncResponse
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.firebase.fcm.SDKFirebasePushMessaging
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class BadgeSyncWorker(
    context: Context, params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "BadgeSyncWorker"
    }

    override suspend fun doWork(): Result {
        return try {
            val pushNotificationStr = inputData.getString("pushNotification")
            // -1 is returned when the key is absent. The valueOf result is null-checked below
            // along with the JSON string, and either missing value leads to the "Missing input
            // data" failure.
            val notificationType = inputData.getInt("notificationType", -1)
            val firebaseNotificationType =
                FirebasePushNotificationType.valueOf(notificationType)

            if (pushNotificationStr != null && firebaseNotificationType != null) {
                // Malformed JSON makes Gson throw here, and that is handled by the catch block at
                // the end of doWork.
                val pushNotification = Gson().fromJson(
                    pushNotificationStr,
                    FirebasePushNotification::class.java
                )

                var success = true
                // && short-circuits, so a false badge sync skips the transaction sync entirely.
                // Badge sync is also false when it is disabled or the user is logged out, so in
                // those cases the notification is never handled.
                success = success && performBadgeSync()
                success = success && performTransactionSync()

                if (success) {
                    SDKFirebasePushMessaging.handlePushNotification(
                        pushNotification,
                        firebaseNotificationType
                    )
                    // The event name embeds the type's description, giving one distinct event per
                    // notification type, for example "PushNotification_DataSyncCompleted_"
                    // followed by that description.
                    IAMGoogleAnalytics.sendCustomEvent(
                        "PushNotification_DataSyncCompleted_${firebaseNotificationType.description}",
                        "PushNotification",
                        "PushNotification_DataSyncCompleted_${firebaseNotificationType.description}",
                        "PushNotification_DataSyncCompleted_${firebaseNotificationType.description}"
                    )
                    Result.success()
                } else {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "PushNotification_DataSyncFailed_${firebaseNotificationType.description}",
                        "PushNotification",
                        "PushNotification_DataSyncFailed_${firebaseNotificationType.description}",
                        "PushNotification_DataSyncFailed_${firebaseNotificationType.description}"
                    )
                    Result.failure()
                }
            } else {
                SDKLoggingHelper.logException(
                    TAG,
                    Exception("Missing input data")
                )
                Result.failure()
            }
        } catch (exc: Exception) {
            SDKLoggingHelper.logException(TAG, exc)
            // This is reached only by exceptions raised in doWork itself, such as parsing or push
            // handling. The sync methods catch their own exceptions and return false, which
            // produces the DataSyncFailed event instead.
            IAMGoogleAnalytics.sendCustomEvent(
                "PushNotification_DataSyncException",
                "PushNotification",
                "PushNotification_DataSyncException",
                "PushNotification_DataSyncException"
            )
            Result.failure()
        }
    }

    private suspend fun performBadgeSync(): Boolean {
        return try {
            val sdk = SelriVioSDK.instance
            // If either check fails, nothing is sent and the method falls through to false.
            if (sdk.client.badgesSyncEnabled() && sdk.isLoggedIn) {
                // A null userId skips the let block, so the result is also false.
                sdk.userId()?.let { userId ->
                    val upSyncBadges = BadgesDao.upSyncPendingBadges()
                    val lastDownSyncTime = BadgesDao.lastModificationTimeForDownSync()

                    val badgesSyncRequest = BadgesSyncRequest(
                        userId,
                        upSyncBadges,
                        lastDownSyncTime,
                    )
                    // The request goes out as a JSON string rather than a map, and the reply is
                    // expected to be a JSON string too.
                    val syncBadgesFun = FirebaseFunctions.getInstance().getHttpsCallable("syncBadges")
                    val syncResponse =
                        syncBadgesFun.call(Gson().toJson(badgesSyncRequest)).await()
                    // If the callable returns anything other than a String, this cast throws, and
                    // the outer catch turns that into false.
                    val responseStr = syncResponse.data as String
                    val response =
                        Gson().fromJson(responseStr, BadgesSyncResponse::class.java)
                    // A null response or isSuccess false counts as failure. Its errorMessage, or
                    // "Unknown error" when absent, is logged and the method returns false.
                    if (response != null && response.isSuccess) {
                        BadgesDao.insertUserBadges(
                            BadgesService.convertRemoteBadges(response.badgeList)
                        )
                        val sdk = SelriVioSDK.instance
                        // Records the wall-clock time of this successful down-sync under the
                        // "badge_last_down_sync_time" preference.
                        IAMPrefDao.saveLongVal(
                            sdk.appContext,
                            "badge_last_down_sync_time",
                            System.currentTimeMillis()
                        )
                        // let is inline, so this return leaves performBadgeSync itself. The false
                        // below is reached only on the skip and error paths.
                        return true
                    } else {
                        val error = response?.errorMessage ?: "Unknown error"
                        IAMLoggingHelper.logException(
                            TAG,
                            Exception(error)
                        )
                    }
                }
            }
            false
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            false
        }
    }

    private suspend fun performTransactionSync(): Boolean {
        return try {
            val sdk = SelriVioSDK.instance
            if (sdk.client.transactionSyncEnabled() && sdk.isLoggedIn) {
                sdk.userId()?.let { userId ->
                    val upSyncTransactions = IAMTransactionDao.getUpSyncPendingTransactionList()
                    // The transaction sync mirrors the badge sync, using the transaction DAO and
                    // the "updateTransactions" callable.
                    val lastDownSyncTime = IAMTransactionDao.lastModificationTimeForDownSync()

                    val transactionSyncRequest = IAMTransactionSyncRequest(
                        userId,
                        upSyncTransactions, lastDownSyncTime
                    )
                    val syncTransactionsFun = FirebaseFunctions.getInstance()
                        .getHttpsCallable("updateTransactions")
                    val syncResponse =
                        syncTransactionsFun.call(Gson().toJson(transactionSyncRequest))
                            .await()
                    val responseStr = syncResponse.data as String
                    val response =
                        Gson().fromJson(responseStr, IAMTransactionSyncResponse::class.java)
                    if (response != null && response.isSuccess()) {
                        IAMTransactionDao.insertAllTransactions(response.transactionList)
                        // A data refresh is posted only when the server sent back at least one
                        // transaction. It is launched on the main-thread scope without being
                        // awaited, so the worker's result does not depend on it.
                        if (response.transactionList.isNotEmpty()) {
                            sdk.mainThreadScope.launch {
                                sdk.postIAMDataRefresh(DataRefreshType.TRANSACTION_SYNC)
                            }
                        }
                        return true
                    } else {
                        val error = response?.errorMessage ?: "Unknown error"
                        IAMLoggingHelper.logException(
                            TAG,
                            Exception(error)
                        )
                    }
                }
            }
            // Reached when sync is disabled, the user is logged out, the userId is null, or the
            // server reported failure.
            false
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            false
        }
    }

}
