package com.selrivio.sdk.worker

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.league.guestSignIn
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import com.selrivio.sdk.firebase.fcm.SDKFirebaseMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The badge-unlock push syncs badges and transactions in BadgeSyncWorker before it is shown. */
@RunWith(RobolectricTestRunner::class)
class BadgeUnlockPushTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun settle(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun badgeUnlockPushRunsBadgeSyncWorkerThenShowsTheBadge() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val host = Robolectric.buildActivity(SdkNavHostActivity::class.java,
            LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD)).setup()
        guestSignIn(host.get())
        // a first win against the computer unlocks a badge the player has not seen yet
        GameVariant.BEAD_16.setSinglePlayerDifficulty(app, 1)
        GameVariant.BEAD_16.increasePlayerWinCount(app)
        runBlocking { SelriVioSDK.getInstance().unlockBadges(false) }
        val key = BadgesDao.unrevealedBadges().first().badgeKey

        // a network the device has checked (WorkManager's CONNECTED constraint needs it validated)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // the manifest's start-up provider starts WorkManager, as Android does at process start
        // (Robolectric creates providers only on request); WorkManager runs work only in the app's
        // default process, whose name Robolectric leaves unset when the application has meta-data
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.selrivio.daldevan.androidx-startup")

        val push = FirebasePushNotification("title", "body", "", 0, 2, 0, "", """{"cutOffTime":86400,"badgeKey":"$key"}""", 0, 0)
        Robolectric.buildService(SDKFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("server@fcm.googleapis.com").addData("content", Gson().toJson(push)).build())
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(BadgeSyncWorker::class.java.name).get() }
        settle { work().singleOrNull()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, work().single().state)
        // shown with the unlocked badge's picture
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(SDKFirebasePushNotificationType.BADGE_UNLOCK.id)
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        // a tap opens the badge list on top, with the app's default screen beneath it
        assertEquals(SdkNavHostActivity::class.java.name, shadowOf(shown.contentIntent).savedIntents.last().component!!.className)
    }
}
