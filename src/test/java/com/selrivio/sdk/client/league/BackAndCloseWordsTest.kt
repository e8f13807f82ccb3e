/*
 * Follows Home's Play with friends tab into the social screen and checks its Back and Close
 * buttons. Wi-Fi is reported on and a guest is signed in before the tab is tapped. Robolectric
 * records the activity Home starts instead of launching it, so the test builds SdkNavHostActivity
 * from that intent. Close must shut the join-room popup and remove its prompt. Back must finish
 * the social activity.
 */
package com.selrivio.sdk.client.league

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.inappmarket.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From Home's Play with friends tab: the social screen's back square says Back, the join-room
 * popup's close square says Close; Close shuts the popup and Back leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class BackAndCloseWordsTest {

    /**
     * An empty rule owns no activity; it finds the Compose content of the activities the test
     * builds.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun closeShutsTheJoinRoomPopupAndBackLeavesTheSocialScreen() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        wifiOn(app)
        val home = FromHome.start()
        guestSignIn(home)
        FromHome.tap(FromHome.tab(home, HomeTab.PLAY_WITH_FRIENDS))
        var next: Intent? = null
        // The clock is stepped by hand because the screen may never go idle; the loop waits until
        // Home has started an activity.
        compose.settleByHand { next = shadowOf(home).nextStartedActivity; next != null }
        val social = Robolectric.buildActivity(SdkNavHostActivity::class.java, next).setup().get()
        compose.settleByHand { compose.shown("Back") }

        compose.onNodeWithText(app.getString(R.string.sdk_join_room)).performClick()
        compose.settleByHand { compose.shown("Close") }
        compose.onNodeWithText("Close").performClick()
        // Once Close is gone, the popup's room-id prompt must be gone too.
        compose.settleByHand { !compose.shown("Close") }
        assertFalse(compose.shown(app.getString(R.string.sdk_enter_room_id_to_join)))

        compose.onNodeWithText("Back").performClick()
        compose.settleByHand { social.isFinishing }
        assertTrue(social.isFinishing)
    }
}
