package com.selrivio.sdk.firebase.fcm

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsStore
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.view.activity.DifficultySelectionActivity
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import com.selrivio.sdk.notification.SDKNotificationChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * FCM data messages of each type handed to the manifest's SDKFirebaseMessagingService: the type
 * decides, from what the app's own callback reads, whether the push is shown, suppressed or
 * redirected to another type. (The badge-unlock push, which syncs first: BadgeUnlockPushTest.)
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {

    private val hour = 60L * 60 * 1000
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun allowNotifications() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * The app's prefs as its callback reads them: the SDK (one per process, as on a device) keeps
     * the callback of the JVM's first Application, which reads its own prefs or this test's app's.
     */
    private val prefs get() = setOf(app, SelriVioSDK.getInstance().appContext)

    /** What the app's callback answers as last play time and session count. */
    private fun player(lastPlayedAgo: Long, sessions: Int) = prefs.forEach {
        PrefsStore.putLong(it, "PREF_USER_LAST_PLAY_DATE", System.currentTimeMillis() - lastPlayedAgo)
        PrefsStore.putInt(it, "PREF_USER_SESSION_COUNT", sessions)
    }

    private fun receive(key: String, json: String) =
        Robolectric.buildService(SDKFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("server@fcm.googleapis.com").addData(key, json).build())

    private fun push(type: Int, extra: String? = null) =
        receive("content", Gson().toJson(FirebasePushNotification("title", "body", "", 0, type, 0, "", extra, 0, 0)))

    /** The activity a tap on notification [id] opens (the top of its stack). */
    private fun tap(id: Int) = shadowOf(posted.getNotification(id).contentIntent).savedIntents.last()

    @Test
    fun eachTypeWhoseRuleHoldsIsShownOnItsChannel() {
        player(lastPlayedAgo = 2 * 24 * hour, sessions = 4)
        push(1, """{"cutOffTime":86400}""") // chase back: more than a day since the last game
        push(3)                             // smart chase back
        push(4)                             // league
        push(5)                             // online: past three sessions, no online game yet
        receive("message", """{"title":"t","body":"b"}""") // inbox push without a path

        val channel = SelriVioSDK.getInstance().client.notificationChannelId(SDKNotificationChannel.DEFAULT)
        for (id in listOf(1, 3, 4, 5, 999)) assertEquals(channel, posted.getNotification(id).channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(channel))
        // tapping opens the screen the type names: Home, told which push was tapped
        assertEquals(HomeActivity::class.java.name, tap(1).component!!.className)
        assertEquals(1, tap(1).getIntExtra("notification_id", 0))
    }

    @Test
    fun tapOnAPushNamingScreen11OpensTheDifficultyScreen() {
        shadowOf(app).checkActivities(true) // an undeclared activity cannot start, as on a device
        player(lastPlayedAgo = 2 * 24 * hour, sessions = 4)
        receive("content", Gson().toJson(FirebasePushNotification("title", "body", "", 0, 4, 0, "", null, 11, 0)))
        posted.getNotification(4).contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DifficultySelectionActivity::class.java.name, opened.component!!.className)
        assertFalse(Robolectric.buildActivity(DifficultySelectionActivity::class.java, opened).setup().get().isFinishing)
    }

    @Test
    fun pushesTheirTypeRejectsAreSuppressed() {
        player(lastPlayedAgo = hour, sessions = 4)
        push(1, """{"cutOffTime":86400}""") // chase back: played an hour ago
        push(1, """{"cutOffTime":0}""")     // chase back without a cut-off does not validate
        push(3)                             // smart chase back: played an hour ago
        push(9)                             // a type neither the SDK nor the app knows
        assertEquals(0, posted.size())
    }

    @Test
    fun onlinePushForANewPlayerIsShownAsSmartChaseBack() {
        player(lastPlayedAgo = 2 * 24 * hour, sessions = 2)
        push(5)
        val smart = SDKFirebasePushNotificationType.SMART_CHASE_BACK.id
        assertNull(posted.getNotification(5))
        assertEquals(smart, tap(smart).getIntExtra("notification_id", 0))
    }
}
