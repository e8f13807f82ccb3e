/*
 * Runs the badge unlock once before and once after recording a 16-bead win at difficulty 1.
 * BADGE_1 must appear only after the win.
 */
package com.selrivio.badges

import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.badges.BadgeImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A client badge unlocks from the game figures the app hands to the badge service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelriVioApplication::class)
class BadgeUnlockTest {
    @Test
    fun firstWinAgainstTheComputerUnlocksTheFirstBadge() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<SelriVioApplication>()
        // With no win recorded, this first call shows that the call alone does not unlock BADGE_1.
        SelriVioSDK.getInstance().unlockBadges(false)
        assertFalse(BadgesDao.unlockedBadges().contains(BadgeImpl.BADGE_1))

        // Difficulty 1 and one win on BEAD_16 are the only figures the test changes between the
        // two unlock calls.
        GameVariant.BEAD_16.setSinglePlayerDifficulty(app, 1)
        GameVariant.BEAD_16.increasePlayerWinCount(app)
        SelriVioSDK.getInstance().unlockBadges(false)
        assertTrue(BadgesDao.unlockedBadges().contains(BadgeImpl.BADGE_1))
    }
}
