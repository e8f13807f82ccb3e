package com.selrivio.sdk.client.league

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.SDKGameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The SDK's screens, each opened in SdkNavHostActivity through the program's own intent builders. */
@RunWith(RobolectricTestRunner::class)
class PlatformScreensTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Runs the main looper and gives Dispatchers.IO work real time, until [done] or about 5 s. */
    private fun settle(done: () -> Boolean = { false }) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun open(intent: android.content.Intent): ActivityController<SdkNavHostActivity> =
        Robolectric.buildActivity(SdkNavHostActivity::class.java, intent).setup().also { settle() }

    /** Signs in as a guest through the program's guest sign-in; returns the new uid. */
    private fun guestSignIn(activity: Activity): String {
        var ok: Boolean? = null
        SignInHelper.guestLogin(activity, object : SignInHelper.SignInCallback {
            override fun onSignInSuccess(isNewUser: Boolean) { ok = true }
            override fun onSignInFailure() { ok = false }
        })
        settle { ok != null }
        assertEquals(true, ok)
        return SelriVioSDK.getInstance().getUser()!!.uid
    }

    @Test
    fun guestSignInGivesUserAndPlayerDocument() {
        val host = open(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        val uid = guestSignIn(host.get())
        var exists: Boolean? = null
        FirebaseFirestore.getInstance().collection("players").document(uid).get(Source.SERVER)
            .addOnCompleteListener { exists = it.result?.exists() }
        settle { exists != null }
        assertEquals(true, exists)
        assertTrue(SelriVioSDK.getInstance().getUser()!!.playerName.startsWith("guest"))
    }

    @Test
    fun leaderboardShowsSyncedScore() {
        val signIn = open(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        guestSignIn(signIn.get())
        val name = SelriVioSDK.getInstance().getUser()!!.playerName
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        LeaderboardClient.submitScore(app, variant, 30, SDKGameResult.WIN)
        settle()
        open(LeaderboardClient.getLeaderBoardIntent(app, LeaderboardType.LIFETIME_LEADERBOARD))
        // the player's own header plus the server's leader row, with the synced score
        compose.waitUntil(10_000) { compose.onAllNodesWithText("30", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodesWithText(name, substring = true).fetchSemanticsNodes().size >= 2)
    }
}
