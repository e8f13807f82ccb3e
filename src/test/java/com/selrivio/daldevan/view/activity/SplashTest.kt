/*
 * Two Robolectric checks on the launcher splash. One pauses the shadow Choreographer with 16 ms
 * frames, lets the progress run briefly, presses Back, destroys the activity and then drains every
 * intent the splash queued, expecting none aimed at HomeActivity. The other sends a link whose
 * query ends in a key with no value and checks the extras Home receives.
 */
package com.selrivio.daldevan.view.activity

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The launcher's splash (LauncherActivity): closed by Back, and opened by a link. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun backingOutOfTheSplashOpensNothing() {
        // In paused mode, frames are delivered at the set delay as the looper's clock moves on, so
        // the splash's progress advances with `settle` instead of finishing at once.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val splash = Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, LauncherActivity::class.java)).setup()
        // A short settle lets part of the 4-second progress run, so Back lands mid-progress.
        settle(1000)
        // Back closes the splash before its 4-second progress has run
        splash.get().onBackPressed()
        assertTrue(splash.get().isFinishing)
        // The activity is taken all the way to destroyed, so any launch still pending would have
        // to fire after that.
        splash.pause().stop().destroy()
        // Settling for 8000 lets the clock run well past the 4 seconds the progress would have
        // taken.
        settle(8000)
        // `generateSequence` stops at the first null, so this drains every started intent; intents
        // without a component are dropped.
        val started = generateSequence { shadowOf(splash.get()).nextStartedActivity }.mapNotNull { it.component }
        assertNull(started.firstOrNull { it.className == HomeActivity::class.java.name })
    }

    @Test
    fun aLinkWithAKeyWithoutValueStillOpensHome() {
        // `fresh` has no `=`, so it is a key without a value next to the ordinary pair `src=mail`.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://bead16.playhub.example/dashboard?src=mail&fresh"))
        val home = FromHome.start(link)
        assertEquals("mail", home.intent.getStringExtra("src"))
        // A key without a value must arrive as an empty string, not a missing extra.
        assertEquals("", home.intent.getStringExtra("fresh"))
    }
}
