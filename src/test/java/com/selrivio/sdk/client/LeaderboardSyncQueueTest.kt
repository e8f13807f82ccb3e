package com.selrivio.sdk.client

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.EloLeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A submitted score waits in the up-sync queue until the server's syncLeaderboards answer takes it off. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardSyncQueueTest {

    @Test
    fun submittedScoreIsQueuedSyncedAndRemovedFromTheQueue() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // a guest (player type 1) counts as signed in without a Firebase user
        SignInHelper.saveUser(app, User.Builder().uid("guest-7").playerName("Guest7").playerType(1).build())

        LeaderboardClient.submitScore(app, -1, 30, SDKGameResult.WIN)

        val queued = ScoreManagerDao.getLeaderboardUpSyncPendingEntries(-1)
        assertEquals(1, queued.size)
        assertEquals(30L, queued[0].score)

        // the server's answer arrives on the main looper
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ScoreManagerDao.getLeaderboardUpSyncPendingEntries(-1).isEmpty())
        val lifetime = LeaderboardClient.lifetimeLeaderboard(false, -1)!!
        assertEquals(30L, lifetime.score)
        assertEquals(1, lifetime.wCnt)
        assertEquals(queued[0].id, lifetime.lastSyncId)
    }

    @Test
    fun queuedEloResultLeavesTheQueueOnceTheServerCountedIt() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SignInHelper.saveUser(app, User.Builder().uid("guest-8").playerName("Guest8").playerType(1).build())
        val eloId = SelriVioSDK.getInstance().client.eloLeaderboardId(-1)
        ScoreManagerDao.insertEloLeaderboardUpSyncEntry(
            null, EloLeaderboardUpSyncPendingEntry(1L, eloId, 16L, SDKGameResult.WIN.id(), 0L))

        LeaderboardClient.syncLeaderboards(null)
        shadowOf(Looper.getMainLooper()).idle()

        // the server's Elo row carries lastSyncId 1: the entry is counted and must not be sent or applied again
        assertEquals(1L, ScoreManagerDao.getEloLeaderBoard("guest-8", eloId)!!.lastSyncId)
        assertTrue(ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries(eloId).isEmpty())
    }
}
