package com.selrivio.sdk.entity

import com.selrivio.sdk.SdkTestSetup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules SDKFirebasePushMessaging applies to a push of each type: the payload must validate, then
 * the type decides whether it is shown, suppressed, or handed on to another type.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTypeRulesTest {

    private val hour = 60L * 60 * 1000

    @Before
    fun setUp() {
        SdkTestSetup.start()
    }

    private fun push(type: Int, extra: String?) =
        FirebasePushNotification("title", "body", "", 0, type, 0, "", extra, 0, 1)

    /** What the pipeline does: look the type up, build and validate the payload, then ask the type. */
    private fun shows(notification: FirebasePushNotification): Boolean {
        val type = FirebasePushNotificationType.valueOf(notification.type)!!
        val data = type.buildExtraData(notification.extra)
        return type.isValidationDataAvailable(data) && type.isValidNotification(notification, data!!)
    }

    @Test
    fun chaseBackShowsOnlyAfterItsCutOffSinceTheLastGame() {
        val dayCutOff = """{"cutOffTime":86400}"""
        SdkTestSetup.lastPlayTime = System.currentTimeMillis() - hour
        assertFalse(shows(push(1, dayCutOff)))
        SdkTestSetup.lastPlayTime = System.currentTimeMillis() - 2 * 24 * hour
        assertTrue(shows(push(1, dayCutOff)))
        // a payload without a cut-off does not validate, whenever the last game was
        assertFalse(shows(push(1, """{"cutOffTime":0}""")))
    }

    @Test
    fun smartChaseBackIsSuppressedForARecentPlayer() {
        SdkTestSetup.lastPlayTime = System.currentTimeMillis() - hour
        assertFalse(shows(push(3, null)))
        SdkTestSetup.lastPlayTime = System.currentTimeMillis() - 2 * 24 * hour
        assertTrue(shows(push(3, null)))
    }

    @Test
    fun onlinePushForANewPlayerIsRedirectedToSmartChaseBack() {
        SdkTestSetup.sessionCount = 2
        val early = push(5, null)
        assertFalse(shows(early))
        assertEquals(SDKFirebasePushNotificationType.SMART_CHASE_BACK.id, early.type)

        // past three sessions and with no online game played, the online push itself is shown
        SdkTestSetup.sessionCount = 4
        val later = push(5, null)
        assertTrue(shows(later))
        assertEquals(SDKFirebasePushNotificationType.ONLINE.id, later.type)
    }
}
