/*
 * Plays two guest identities on one device. The first guest submits a lifetime score so it has a
 * row on the board, then signs out. The second guest taps that row, follows the player from the
 * popup, and then checks both the social screen's following list and the followed player's server
 * profile. The same leaderboard intent opens two hosts, and each host is destroyed before the next
 * one opens.
 */
package com.selrivio.sdk.client.league

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.RealTimeMultiplayerClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKGameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A player followed from the player profile popup appears in the social screen's following list. */
@RunWith(RobolectricTestRunner::class)
class SocialScreenTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun followedPlayerAppearsInTheFollowingList() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // One intent serves twice: a first host used only for signing in, and a later host used
        // for following.
        val leaderboard = LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD)
        // the other player: a guest whose score is synced to the lifetime leaderboard
        val signIn = openSdkHost(leaderboard)
        // guestSignIn returns the new uid, which is kept to fetch this player's server profile at
        // the end.
        val otherUid = guestSignIn(signIn.get())
        // The name is read while the first guest is still the current user. It is the text later
        // searched for on the board.
        val otherName = SelriVioSDK.getInstance().getUser()!!.playerName
        // A winning score of 30 gives this guest a lifetime leaderboard row to tap.
        LeaderboardClient.submitScore(app, SelriVioSDK.getInstance().client.defaultGameVariant(), 30, SDKGameResult.WIN)
        settle()
        // this device starts over as a new guest
        FirebaseAuth.getInstance().signOut()
        // The sign-out above makes this guestSignIn create a second user, the one who follows.
        guestSignIn(signIn.get())
        signIn.pause().stop().destroy()

        val board = openSdkHost(leaderboard)
        compose.waitForText(otherName)
        // The name may match more than one node on the board, so only the first match is clicked.
        compose.onAllNodes(hasText(otherName)).onFirst().performClick()
        compose.waitForText("Follow")
        compose.onNode(hasText("Follow")).performClick()
        // The button reading "Following" shows the follow was taken locally, and the settle after
        // it lets the pending sync run.
        compose.waitForText("Following")
        settle()
        board.pause().stop().destroy()

        // The social screen's intent comes from a RealTimeMultiplayerClient built over the board
        // host's activity.
        openSdkHost(RealTimeMultiplayerClient(board.get()).socialScreenIntent)
        // A substring match, so a label with more text around the word still counts.
        compose.waitForText("Following", substring = true)
        compose.onAllNodes(hasText("Following", substring = true)).onFirst().performClick()
        compose.waitForText("Followed by you")
        assertTrue(compose.shown(otherName))
        // the follow reached the server through syncSocial
        var served: PlayerProfile? = null
        UserClient.getPlayerProfile(otherUid, SelriVioSDK.getInstance().client.defaultGameVariant(), object : UserClient.PlayerProfileCallback {
            override fun onSuccess(profile: PlayerProfile) { served = profile }
            // A server error fails the test at once instead of leaving served null.
            override fun onFailure(message: String) = throw AssertionError(message)
        })
        settle { served != null }
        // After this single follow, the followed player's fc is expected to read 1.
        assertEquals(1, served!!.fc)
    }
}
