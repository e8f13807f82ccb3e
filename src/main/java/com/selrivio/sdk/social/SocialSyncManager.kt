/*
 * Keeps the signed-in user's follow relations in step with the server through the "syncSocial"
 * callable, one page per call. sync first checks whether a run is due, either because local
 * changes are pending or because over an hour has passed since the last success. It then takes a
 * lock kept in preferences as a start timestamp, and syncNextPage sends pending follows plus the
 * newest local modification time. The reply is applied, and the next page is requested while full
 * pages keep arriving. The lock is cleared on each failure and after the last page, and only a
 * finished run records the last-sync time.
 */
package com.selrivio.sdk.social

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson

object SocialSyncManager {
    /**
     * One hour in milliseconds, compared by shouldSync against the time since the last completed
     * run.
     */
    private const val SOCIAL_SYNC_CUTOFF_TIME: Long = 3600 * 1000L
    /**
     * When this cap is reached the run still ends as complete and saves the last-sync time, even
     * if more pages remain.
     */
    private const val MAX_SYNC_PAGES = 20

    @Synchronized
    private fun acquireSyncLock(): Boolean {
        val lastSyncTime = PrefDao.getLongValue(
            SelriVioSDK.getInstance().appContext, "social_sync_start_time"
        )
        if (!isLastSyncLockingTimeExpired(lastSyncTime)) {
            return false
        }
        PrefDao.saveLongVal(
            SelriVioSDK.getInstance().appContext, "social_sync_start_time",
            DateUtils.currentDateTimeMillis()
        )
        return true
    }

    @Synchronized
    private fun releaseSyncLock() {
        // Writing 0 leaves a huge gap from now, so the next expiry check passes and the lock is
        // free.
        PrefDao.saveLongVal(
            SelriVioSDK.getInstance().appContext, "social_sync_start_time", 0L
        )
    }

    /**
     * Logs the server's message, or a generic one, and returns false for a null or unsuccessful
     * reply; otherwise the follow changes and user are each applied only when present.
     */
    private fun applyResponse(response: SocialSyncResponse?): Boolean {
        if (response == null || !response.isSuccess) {
            val msg = response?.errorMessage ?: "Unknown social sync error"
            SDKLoggingHelper.logException(SocialSyncManager::class.java.getSimpleName(), Exception(msg))
            return false
        }

        response.following?.let {
            SocialRelationDao.applyFollowChanges(it)
        }
        response.user?.let {
            SignInHelper.saveUser(SelriVioSDK.getInstance().appContext, it)
        }
        return true
    }

    /**
     * Returns null without a signed-in user, which syncNextPage treats as a failure; pending
     * follows are resent, stripped of profiles, on every page.
     */
    private fun buildRequest(pageState: SyncPageState): SocialSyncRequest? {
        val user = SelriVioSDK.getInstance().user ?: return null
        val pendingFollowing = SocialRelationDao.pendingFollowing()
        val followingLmt = SocialRelationDao.maxFollowingLastModificationTime()

        return SocialSyncRequest(
            userId = user.uid,
            followingLmt = if (pageState.following) followingLmt else -1L,
            pendingFollowing = pendingFollowing.map { it.withoutProfile() }
        )
    }

    // The sync lock is held for at most 60 seconds
    private fun isLastSyncLockingTimeExpired(lastSyncTime: Long): Boolean {
        // Integer division means 60999 ms still counts as held and 61000 ms as expired; abs also
        // expires a timestamp more than 60 s in the future.
        if (Math.abs(DateUtils.currentDateTimeMillis() - lastSyncTime) / 1000 > 60) {
            return true
        }
        return false
    }

    /**
     * A missing or non-positive pageSize stops paging; with pageSize 50, a reply with 50 follows
     * asks for more, while 49 ends the run.
     */
    private fun nextPageState(currentState: SyncPageState, response: SocialSyncResponse?): SyncPageState {
        val pageSize = response?.pageSize ?: return SyncPageState.none()
        if (pageSize <= 0) {
            return SyncPageState.none()
        }

        return SyncPageState(
            following = currentState.following && (response.following?.size ?: 0) >= pageSize
        )
    }

    private fun saveLastSyncDateTime() {
        PrefDao.saveLongVal(
            SelriVioSDK.getInstance().appContext, "social_last_sync_time",
            DateUtils.currentDateTimeMillis()
        )
    }

    private fun shouldSync(): Boolean {
        // Pending local changes force a sync regardless of when the last one ran.
        if (SocialRelationDao.hasPendingUpsync()) {
            return true
        }
        val lastSyncTime = PrefDao.getLongValue(
            SelriVioSDK.getInstance().appContext, "social_last_sync_time"
        )
        return DateUtils.currentDateTimeMillis() - lastSyncTime > SOCIAL_SYNC_CUTOFF_TIME
    }

    /**
     * Recurses from the completion listener, with pageCount starting at 0.
     */
    private fun syncNextPage(callback: SocialSyncCallback?, pageCount: Int, pageState: SyncPageState) {
        val request = buildRequest(pageState)
        if (request == null) {
            releaseSyncLock()
            callback?.onFailure()
            return
        }

        FirebaseFunctions.getInstance().getHttpsCallable("syncSocial").call(Gson().toJson(request))
            .addOnCompleteListener { task ->
                if (!task.isSuccessful()) {
                    SDKLoggingHelper.logException(SocialSyncManager::class.java.getSimpleName(), task.getException())
                    releaseSyncLock()
                    callback?.onFailure()
                    return@addOnCompleteListener
                }
                try {
                    // A result that is not a String throws here and is handled by the catch below.
                    val jsonResponse = task.getResult().data as String
                    val response: SocialSyncResponse? = Gson().fromJson(jsonResponse, SocialSyncResponse::class.java)
                    if (!applyResponse(response)) {
                        releaseSyncLock()
                        callback?.onFailure()
                        return@addOnCompleteListener
                    }
                    val nextPageCount = pageCount + 1
                    val nextPageState = nextPageState(pageState, response)
                    // With the cap at 20, counts 0 through 19 allow at most 20 requests.
                    if (nextPageState.hasNextPage() && nextPageCount < MAX_SYNC_PAGES) {
                        syncNextPage(callback, nextPageCount, nextPageState)
                        return@addOnCompleteListener
                    }
                    saveLastSyncDateTime()
                    releaseSyncLock()
                    callback?.onComplete()
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(SocialSyncManager::class.java.getSimpleName(), e)
                    releaseSyncLock()
                    callback?.onFailure()
                }
            }
    }

    /**
     * Reports onComplete when no sync is due or another run holds the lock, before that run has
     * finished.
     */
    fun sync(callback: SocialSyncCallback? = null) {
        if (!shouldSync()) {
            callback?.onComplete()
            return
        }
        if (acquireSyncLock()) {
            syncNextPage(callback, 0, SyncPageState())
            return
        }
        callback?.onComplete()
    }

    /**
     * A false flag means no further following page is requested.
     */
    private data class SyncPageState(val following: Boolean = true) {
        fun hasNextPage(): Boolean {
            return following
        }

        companion object {
            fun none(): SyncPageState = SyncPageState(following = false)
        }
    }
}
