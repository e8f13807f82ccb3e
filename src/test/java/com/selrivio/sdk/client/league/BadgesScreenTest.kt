package com.selrivio.sdk.client.league

import android.app.Activity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.badges.BadgeImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The badges screen, opened as the program opens it, shows each badge's unlocked state. */
@RunWith(RobolectricTestRunner::class)
class BadgesScreenTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsTheUnlockedAndTheLockedBadges() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        GameVariant.BEAD_16.setSinglePlayerDifficulty(app, 1)
        GameVariant.BEAD_16.increasePlayerWinCount(app)
        runBlocking { SelriVioSDK.getInstance().unlockBadges() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SelriVioSDK.getInstance().openBadgesScreen(caller)
        openSdkHost(shadowOf(caller).nextStartedActivity)

        val first = BadgeImpl.BADGE_1.title()
        val other = BadgeImpl.BADGE_2.title()
        compose.waitForText(other)
        // the "Unlocked" strip holds the first-win badge's card (title split in half over two lines), not the other's
        val halves = { t: String -> t.split(" ").let { it.take(it.size / 2).joinToString(" ") + "\n" + it.drop(it.size / 2).joinToString(" ") } }
        assertTrue(compose.shown(halves(first)))
        assertFalse(compose.shown(halves(other)))
        // tapping the other badge's row reveals it as still to unlock
        compose.onNode(hasText(other)).performClick()
        compose.waitForText("How to unlock")
    }
}
