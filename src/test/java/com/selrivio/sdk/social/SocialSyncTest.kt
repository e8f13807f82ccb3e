/*
 * Creates two guests whose scores are synced, then signs in a third guest who follows each of
 * them. A sync runs right after each follow, so the second follow comes just after a completed
 * sync. Each followed player's server profile must then show fc equal to 1.
 */
package com.selrivio.sdk.social

import android.app.Activity
import com.google.firebase.auth.FirebaseAuth
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.guestSignIn
import com.selrivio.sdk.client.league.settle
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKGameResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Follows made soon after a finished social sync are sent by the next sync. */
@RunWith(RobolectricTestRunner::class)
class SocialSyncTest {

    /**
     * Runs one pending social sync and waits for either callback. It returns true only on
     * onComplete.
     */
    private fun sync(): Boolean {
        var ended: Boolean? = null
        SocialRepository.syncPending(object : SocialSyncCallback {
            override fun onComplete() { ended = true }
            override fun onFailure() { ended = false }
        })
        settle { ended != null }
        // A comparison rather than !!, so a sync that never answers counts as false.
        return ended == true
    }

    @Test
    fun followMadeRightAfterASyncReachesTheServer() {
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // two players the server knows by their synced scores; then this device starts over as a new guest
        val first = guestSignIn(activity)
        // The PlayerInfo is taken while this guest is current, and follow uses it once the
        // follower is signed in.
        val firstInfo = UserClient.getPlayerInfo(variant)!!
        // The synced score is what makes the server know this player.
        LeaderboardClient.submitScore(activity, variant, 30, SDKGameResult.WIN)
        settle()
        // Signing out makes the next guestSignIn create a new user.
        FirebaseAuth.getInstance().signOut()
        val second = guestSignIn(activity)
        val secondInfo = UserClient.getPlayerInfo(variant)!!
        LeaderboardClient.submitScore(activity, variant, 30, SDKGameResult.WIN)
        settle()
        FirebaseAuth.getInstance().signOut()
        // The third guest is the follower, and the settle lets its sign-in finish first.
        guestSignIn(activity)
        settle()

        SocialRepository.follow(firstInfo)
        assertEquals(true, sync())
        // The follow made just after a completed sync, the case under test.
        SocialRepository.follow(secondInfo)
        assertEquals(true, sync())

        for (uid in listOf(first, second)) {
            var served: PlayerProfile? = null
            UserClient.getPlayerProfile(uid, variant, object : UserClient.PlayerProfileCallback {
                override fun onSuccess(profile: PlayerProfile) { served = profile }
                override fun onFailure(message: String) = throw AssertionError(message)
            })
            settle { served != null }
            // The uid serves as the assertion message, naming the player whose count is wrong.
            assertEquals(uid, 1, served!!.fc)
        }
    }
}
