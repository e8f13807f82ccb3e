/*
 * Opens SDK screens in SdkNavHostActivity from the intents the program builds, with a guest signed
 * in through the real sign-in. One test checks that guest sign-in leaves a signed-in user whose
 * name starts with "guest" and a player document on the server. The other submits a score and
 * opens a fresh leaderboard host to find it.
 */
package com.selrivio.sdk.client.league

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.SDKGameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's screens, each opened in SdkNavHostActivity through the program's own intent builders. */
@RunWith(RobolectricTestRunner::class)
class PlatformScreensTest {

    /**
     * An empty rule finds the Compose content of the hosts the tests build.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun guestSignInGivesUserAndPlayerDocument() {
        // Guest sign-in needs an activity; the leaderboard host serves as one.
        val host = openSdkHost(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        val uid = guestSignIn(host.get())
        var exists: Boolean? = null
        // Source.SERVER skips the local cache, so the document's existence comes from the server.
        FirebaseFirestore.getInstance().collection("players").document(uid).get(Source.SERVER)
            .addOnCompleteListener { exists = it.result?.exists() }
        settle { exists != null }
        assertEquals(true, exists)
        assertTrue(SelriVioSDK.getInstance().getUser()!!.playerName.startsWith("guest"))
    }

    @Test
    fun leaderboardShowsSyncedScore() {
        val signIn = openSdkHost(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        guestSignIn(signIn.get())
        val name = SelriVioSDK.getInstance().getUser()!!.playerName
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        // A 30-point win is queued; the settle that follows gives the up-sync time to run.
        LeaderboardClient.submitScore(app, variant, 30, SDKGameResult.WIN)
        settle()
        // A second host is opened after the sync so that its screen loads the synced score.
        openSdkHost(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        // the player's own header plus the server's leader row, with the synced score
        compose.waitUntil(10_000) { compose.onAllNodesWithText("30", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodesWithText(name, substring = true).fetchSemanticsNodes().size >= 2)
    }
}
