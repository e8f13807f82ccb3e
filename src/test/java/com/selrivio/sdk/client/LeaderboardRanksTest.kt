/*
 * Checks the ranks that the leaderboard client reports. The first test signs in four players in
 * turn and submits one win for each. It then asks for the lifetime leaderboard twice and expects
 * all four players in score order, including the two tied at third. The second test writes past
 * weekly and monthly rows straight into the DAO. It expects the best period to be the one ranked
 * 5th, not the one stored with rank 0. The SDK is one per process, so the context and client are
 * read from it on each use.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.league.settle
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ranks as the leaderboard and the profile show them. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardRanksTest {

    // the SDK (one per process) keeps the first test's Application and reads the user from its prefs
    private val app get() = SelriVioSDK.getInstance().appContext
    /**
     * This getter reads the client from the singleton on every use, like the app getter above.
     */
    private val client get() = SelriVioSDK.getInstance().client

    /**
     * Player type 1 is the guest kind, which needs no Firebase user; saving the user replaces
     * whoever was signed in before.
     */
    private fun signIn(uid: String) =
        SignInHelper.saveUser(app, User.Builder().uid(uid).playerName(uid).playerType(1).build())

    @Test
    fun playersTiedForThirdAreAllListed() {
        val variant = client.defaultGameVariant()
        // four players win games worth 30, 20, 10 and 10: ranks 1, 2, 3, 3
        for ((uid, score) in listOf("tie1" to 30, "tie2" to 20, "tie3" to 10, "tie4" to 10)) {
            signIn(uid)
            LeaderboardClient.submitScore(app, variant, score, SDKGameResult.WIN)
            // The next player signs in only after the up-sync queue empties, so each score leaves
            // under the player who made it.
            settle { ScoreManagerDao.getLeaderboardUpSyncPendingEntries(variant).isEmpty() }
        }
        // from the server, then from the cache it left
        repeat(2) {
            var shown: LeaderboardData? = null
            // The failure callback throws, so an error answer fails the test.
            LeaderboardClient.requestLeadersList(LeaderboardType.LIFETIME_LEADERBOARD,
                client.lifetimeLeaderboardId(variant), { shown = it }, { throw AssertionError(it) })
            settle { shown != null }
            // Top three and the other leaders are joined, so the tie at third must not drop tie4
            // from either list.
            assertEquals(listOf("tie1", "tie2", "tie3", "tie4"), (shown!!.topThreeLeaders + shown!!.otherLeaders).map { it.uid })
        }
    }

    @Test
    fun bestWeekAndMonthAreTheBestRankedNotOnesLeftUnranked() {
        signIn("ranked")
        val variant = client.defaultGameVariant()
        // past periods: one the server ranked 5th, one stored before any rank came (rank 0)
        ScoreManagerDao.insertWeeklyLeaderBoard(null, WeeklyLeaderboard(client.weeklyLeaderboardId(variant), "ranked", "ranked", null, null, 40, 5, 2, 0, 0, 11, 2020, 0, 0))
        ScoreManagerDao.insertWeeklyLeaderBoard(null, WeeklyLeaderboard(client.weeklyLeaderboardId(variant), "ranked", "ranked", null, null, 10, 0, 1, 0, 0, 10, 2020, 0, 0))
        ScoreManagerDao.insertMonthlyLeaderBoard(null, MonthlyLeaderboard(client.monthlyLeaderboardId(variant), "ranked", "ranked", null, null, 40, 5, 2, 0, 0, 3, 2020, 0, 0))
        ScoreManagerDao.insertMonthlyLeaderBoard(null, MonthlyLeaderboard(client.monthlyLeaderboardId(variant), "ranked", "ranked", null, null, 10, 0, 1, 0, 0, 2, 2020, 0, 0))

        // Taking the smallest rank alone would pick the unranked row's 0; the expected 5 means
        // rank 0 counts as unranked.
        assertEquals(5L, LeaderboardClient.bestWeeklyLeaderboard(variant)!!.rank)
        assertEquals(5L, LeaderboardClient.bestMonthlyLeaderboard(variant)!!.rank)
    }
}
