/*
 * Mirrors the app's badges to Google Play Games achievements, and does nothing unless the SDK
 * client reports achievements as enabled. A single lazily created instance holds two sign-in
 * flags. syncGGAchievements first starts a sign-in check, and a successful check calls
 * syncGGAchievements again. Once the player is authenticated, each sync runs in the SDK's external
 * coroutine scope behind a stored-start-time gate that internal calls skip. The first sync on a
 * device runs oneTimeDownSyncAchievements, which turns unlocked achievements into local user
 * badges, records that in preferences and calls back into the sync. From then on, the sync pushes
 * each pending badge's unlock or step count up and clears its pending flag.
 */
package com.selrivio.sdk.client

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.games.AnnotatedData
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.achievement.Achievement
import com.google.android.gms.games.achievement.AchievementBuffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The constructor is private, so the instance comes from getInstance and the Play Games
 * initialization in init runs only once.
 */
class GGAchievementClient private constructor() : Client {
    /**
     * Set when a sign-in check starts; while it is true, syncGGAchievements does not start another
     * check. Only an unauthenticated result resets it to false.
     */
    private var isAuthenticationInitiated = false
    /**
     * Written only by the sign-in check's listener; syncGGAchievements does no sync work until
     * this is true.
     */
    private var isAuthenticated = false

    /**
     * Reads SelriVioSDK.instance, so the SDK must be set up before the first getInstance call.
     */
    init {
        if (SelriVioSDK.instance.client.ggAchievementsEnabled()) {
            PlayGamesSdk.initialize(SelriVioSDK.instance.appContext)
        }
    }

    /**
     * Asks Play Games whether the player is already signed in; the answer arrives asynchronously
     * in the listener.
     */
    private fun authenticate(activity: Activity) {
        if (SelriVioSDK.instance.client.ggAchievementsEnabled()) {
            isAuthenticationInitiated = true
            try {
                val signInClient = PlayGames.getGamesSignInClient(activity)
                signInClient.isAuthenticated().addOnCompleteListener { task ->
                    try {
                        // A failed task counts as not authenticated, and task.result is read only
                        // after isSuccessful, because reading the result of a failed task throws.
                        isAuthenticated =
                            task.isSuccessful && task.result.isAuthenticated
                        if (isAuthenticated) {
                            IAMGoogleAnalytics.sendCustomEvent(
                                "PlayGames_Authenticated",
                                "PlayGames",
                                "PlayGames_Authenticated",
                                "PlayGames_Authenticated"
                            )
                            // On success this starts the first sync at once, so the call that
                            // triggered authentication does not have to be repeated.
                            syncGGAchievements(activity)
                        } else {
                            // Clearing the flag lets the next syncGGAchievements call start a
                            // fresh check.
                            isAuthenticationInitiated = false
                            IAMGoogleAnalytics.sendCustomEvent(
                                "PlayGames_NotAuthenticated",
                                "PlayGames",
                                "PlayGames_NotAuthenticated",
                                "PlayGames_NotAuthenticated"
                            )
                        }
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(
                            GGAchievementClient::class.java.simpleName,
                            e
                        )
                    }
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(GGAchievementClient::class.java.simpleName, e)
            }
        }
    }

    /**
     * Downloads the player's achievements once and stores a UserBadge for each unlocked
     * achievement that matches a badge. It then marks the download as done and hands over to the
     * upload sync. Failures are logged and leave the done flag unset, so a later sync that passes
     * the time gate downloads again.
     */
    suspend fun oneTimeDownSyncAchievements(activity: Activity) {
        try {
            // Check if activity is still valid
            if (activity.isFinishing || activity.isDestroyed) {
                SDKLoggingHelper.log(
                    GGAchievementClient::class.java.simpleName,
                    "Activity is finishing or destroyed, skipping one-time achievement sync"
                )
                return
            }
            
            // load(true) forces a fresh load. await suspends until the Play Games task finishes
            // and throws if the task fails, and the outer catch logs that.
            val success: AnnotatedData<AchievementBuffer?>? =
                PlayGames.getAchievementsClient(activity)
                    .load(true)
                    .await()

            if (success == null) {
                SDKLoggingHelper.logException(
                    GGAchievementClient::class.java.simpleName,
                    Exception("Achievement sync failure")
                )
                return
            }

            val buffer: AchievementBuffer? = success.get()

            try {
                if (buffer != null && buffer.count > 0) {
                    val badgesList: List<Badge> = BadgesService.lockedBadges(true)

                    // The map is keyed by achievement id. When badges share an id, only the last
                    // one is kept, and badges without an id share the null key.
                    val badgeMap: Map<String?, Badge?> = badgesList.associateBy { badge -> badge.achievementId() }

                    if (!badgeMap.isEmpty()) {
                        val userBadges: MutableList<UserBadge?> = ArrayList()

                        // Example: an unlocked achievement whose id matches a badge yields one
                        // UserBadge, built from that badge's id and type plus fixed values and the
                        // current time. Locked achievements, blank ids and unmatched ids add
                        // nothing.
                        for (ach in buffer) {
                            if (ach.state == Achievement.STATE_UNLOCKED) {
                                val badge: Badge? = badgeMap[ach.achievementId]
                                if (ach.achievementId.isNullOrBlank()) {
                                    continue
                                }
                                if (badge != null) {
                                    userBadges.add(
                                        UserBadge(
                                            badge.id(), badge.badgeType().id(),
                                            badge.id().toString(), 3,
                                            0, false, false, DateUtils.currentDateTimeMillis(), 0
                                        )
                                    )
                                }
                            }
                        }
                        if (!userBadges.isEmpty()) {
                            BadgesDao.insertUserBadges(userBadges as List<UserBadge>)
                        }
                    }
                }
            } finally {
                // Data buffers hold resources until they are released, so the finally block frees
                // this one even when building badges throws.
                buffer?.release()
            }

            // Setting the flag before the call below steers that internal sync into the upload
            // branch instead of another download.
            IAMPrefDao.saveBooleanValue(activity, "is_achievement_badge_sync_done", true)
            // internalCall = true skips the time gate, which the calling sync has just armed by
            // storing the start time.
            syncGGAchievements(activity, true)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(GGAchievementClient::class.java.simpleName, e)
        }
    }

    /**
     * Before authentication, this only starts the sign-in check, and a successful check calls back
     * here.
     */
    fun syncGGAchievements(activity: Activity, internalCall: Boolean = false) {
        if (SelriVioSDK.instance.client.ggAchievementsEnabled()) {
            if (isAuthenticated) {
                SelriVioSDK.instance.externalScope.launch {
                    try {
                        // Unless internalCall is set, work goes ahead only when
                        // IAMFirebaseRemoteDB.isLastSyncLockingTimeExpired accepts the stored
                        // start time; otherwise the else branch only logs.
                        if (internalCall || IAMFirebaseRemoteDB.isLastSyncLockingTimeExpired(
                                IAMPrefDao.getLongValue(
                                    SelriVioSDK.instance.appContext,
                                    "achievement_badge_sync_start_time"
                                )
                            )
                        ) {
                            if (IAMPrefDao.getBooleanValue(
                                    activity,
                                    "is_achievement_badge_sync_done"
                                )
                            ) {
                                // Stores the current time before any work, so later non-internal
                                // calls see a fresh start time at the gate.
                                IAMPrefDao.saveLongVal(
                                    SelriVioSDK.instance.appContext,
                                    "achievement_badge_sync_start_time",
                                    DateUtils.currentDateTimeMillis()
                                )
                                // Only badges that BadgesDao returns as pending are pushed; an
                                // empty list ends the run with nothing written.
                                val badgeList: List<UserBadge> =
                                    BadgesDao.achievementSyncPendingBadges()

                                if (!badgeList.isEmpty()) {
                                    // The activity is checked again because the coroutine may run
                                    // after the activity has finished, and the achievements client
                                    // is taken from that activity.
                                    if (activity.isFinishing || activity.isDestroyed) {
                                        SDKLoggingHelper.log(
                                            GGAchievementClient::class.java.simpleName,
                                            "Activity is finishing or destroyed, skipping achievement sync"
                                        )
                                        return@launch
                                    }
                                    
                                    val client = PlayGames.getAchievementsClient(activity)
                                    for (badge in badgeList) {
                                        // A badge with a blank achievement id sends nothing, but
                                        // the flag reset below still clears it.
                                        if (!badge.badge().achievementId().isNullOrBlank()) {
                                            // The branches are tried in order: an unlocked badge
                                            // sends unlock, an in-progress badge sends its step
                                            // count, and any other badge that can show progress
                                            // has its steps set to 0. A badge that matches none of
                                            // these sends nothing.
                                            if (badge.isUnlocked()) {
                                                SDKLoggingHelper.log(
                                                    GGAchievementClient::class.java.simpleName,
                                                    "Achievement UNLOCKED \u2192 ${badge.badgeId}"
                                                )
                                                client.unlock(
                                                    badge.badge().achievementId()
                                                )
                                            } else if (badge.isInProgress()) {
                                                client.setSteps(
                                                    badge.badge().achievementId(),
                                                    badge.steps
                                                )
                                                SDKLoggingHelper.log(
                                                    GGAchievementClient::class.java.simpleName,
                                                    "Achievement Steps set \u2192 ${badge.badgeId} = ${badge.steps}"
                                                )
                                            } else if (badge.badge().canShowBadgeProgress()) {
                                                client.setSteps(
                                                    badge.badge().achievementId(),
                                                    0
                                                )
                                                SDKLoggingHelper.log(
                                                    GGAchievementClient::class.java.simpleName,
                                                    "Achievement Steps reset \u2192 ${badge.badgeId} = ${badge.steps}"
                                                )
                                            }
                                        }
                                        // Every badge in the list is cleared whichever branch ran,
                                        // and the whole list is then written back.
                                        badge.achSyncPending = false
                                    }
                                    BadgesDao.insertUserBadges(badgeList)
                                }
                            } else {
                                IAMPrefDao.saveLongVal(
                                    SelriVioSDK.instance.appContext,
                                    "achievement_badge_sync_start_time",
                                    DateUtils.currentDateTimeMillis()
                                )
                                // After downloading, this calls back into syncGGAchievements with
                                // internalCall set, and that call takes the upload branch.
                                oneTimeDownSyncAchievements(activity)
                            }
                        } else {
                            SDKLoggingHelper.log(
                                GGAchievementClient::class.java.simpleName,
                                "oneTimeDownSyncAchievements already in process"
                            )
                        }
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(
                            GGAchievementClient::class.java.simpleName,
                            e
                        )
                    }
                }
            } else {
                // Starts at most one sign-in check at a time; this call itself syncs nothing.
                if (!isAuthenticationInitiated) {
                    authenticate(activity)
                }
            }
        }
    }

    companion object {

        /**
         * Created on the first getInstance call and never replaced.
         */
        private var mInstance: GGAchievementClient? = null

        /**
         * Synchronized so that concurrent first calls cannot build two instances and run the Play
         * Games initialization twice.
         */
        @Synchronized
        fun getInstance(): GGAchievementClient {
            if (mInstance == null) {
                mInstance = GGAchievementClient()
            }
            return mInstance!!
        }
    }
}
