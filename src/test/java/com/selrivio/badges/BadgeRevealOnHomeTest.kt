/*
 * Records a first 16-bead win at difficulty 1 and unlocks badges, then starts Home and reads its
 * popup container. The title shown in the container's last child must be the title of BADGE_1.
 */
package com.selrivio.badges

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.iap.StoreFacade
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.badges.BadgeImpl
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.inappmarket.databinding.BadgeRevealViewBinding
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A first win against the computer unlocks its badge, and Home reveals it in a popup. */
@RunWith(RobolectricTestRunner::class)
class BadgeRevealOnHomeTest {
    @Test
    fun firstWinAgainstTheComputerIsRevealedOnHome() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // the game's finish records the win, then unlocks badges as BoardGameController does
        GameVariant.BEAD_16.setSinglePlayerDifficulty(app, 1)
        GameVariant.BEAD_16.increasePlayerWinCount(app)
        runBlocking { StoreFacade.unlockBadges() }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Runs main-looper tasks due within three seconds, so the popup work Home posts has run
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val popup = home.popupView()
        // The reveal is taken to be the newest child, the last one added to the container.
        val reveal = BadgeRevealViewBinding.bind(popup.getChildAt(popup.childCount - 1))
        assertEquals(BadgeImpl.BADGE_1.title(), reveal.tvBadgeTitle.text.toString())
    }
}
