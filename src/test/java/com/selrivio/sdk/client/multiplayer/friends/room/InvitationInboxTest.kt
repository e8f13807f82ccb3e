/*
 * Runs both sides of a friend invitation in one process. An InvitationRoomCreator acts as the
 * inviting friend and writes a room addressed to the signed-in guest, with the owner taking the
 * first turn. Once that write has settled, the inbox host opens, lists the invite and accepts it.
 * That acceptance makes opponentJoined hand the friend side its room. The friend then runs its own
 * GamePlayManagerV3 over that room with a proxy callback that records method names. The test waits
 * until the app's game is in progress and the friend's session has seen opponentReady.
 */
package com.selrivio.sdk.client.multiplayer.friends.room

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.game.result
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.client.league.guestSignIn
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import com.selrivio.sdk.client.league.settleByHand

/**
 * An invitation written by a second client at friends_match/rooms/<invitee>/<owner> is listed in the
 * app's invitation inbox (SdkNavHostActivity); accepting it brings both sides into the game.
 */
@RunWith(RobolectricTestRunner::class)
class InvitationInboxTest {

    @get:Rule val compose = createEmptyComposeRule()

    /** Steps the Compose clock by hand (the waiting loaders turn without end) and the main looper. */
    private fun settle(done: () -> Boolean = { false }) = compose.settleByHand(done)

    @Test
    fun invitationListedInTheInboxIsAcceptedAndBothSidesPlay() {
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        // A bare Activity serves as the context for sign-in and for building the multiplayer
        // client.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        guestSignIn(home)
        // The signed-in guest is the invitee passed to the room creator.
        val me = UserClient.getPlayerInfo(variant)!!

        // The friend invites the app's player.
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "Friendly Rival"; sdkVersion = 107 }
        var ownerRoom: MatchRoom? = null
        InvitationRoomCreator(variant, friend, me, object : InvitationRoomCreatorCallback {
            // ownerRoom is set only once the invitee joins, which is why it is checked just after
            // accept.
            override fun opponentJoined(room: MatchRoom) { ownerRoom = room }
            // Every callback except opponentJoined throws, so failure, expiry or an old-app
            // verdict fails the test.
            override fun onFail() = throw AssertionError("onFail")
            override fun roomExpired() = throw AssertionError("roomExpired")
            override fun opponentOldApp(room: MatchRoom) = throw AssertionError("opponentOldApp")
        }).createRoom(MatchRoom.FIRST_TURN_OWNER)
        // The room write must settle before the inbox opens, or there would be nothing to list.
        settle()

        // The inbox lists it under the inviter's name; accept joins the room.
        val host = Robolectric.buildActivity(SdkNavHostActivity::class.java,
            SelriVioSDK.getInstance().multiplayerClient(home).getInvitationInboxIntent(variant)).setup().get()
        // The inviter's name appearing shows that the inbox read the room.
        settle { compose.onAllNodesWithText("Friendly Rival").fetchSemanticsNodes().isNotEmpty() }
        // The Accept button is found by its string resource rather than by literal text.
        compose.onNodeWithText(host.getString(R.string.sdk_accept)).performClick()
        // Accepting starts an activity, and the wait ends once one is queued on the host's shadow.
        settle { shadowOf(host).peekNextStartedActivity() != null }
        assertNotNull(ownerRoom)

        // Both reach the game: the app's online screen and the friend's session see each other ready.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(OnlineGamePlayActivity::class.java.name, started.component!!.className)
        // Building from the started intent gives the game screen whatever extras the inbox put
        // into it.
        val a = Robolectric.buildActivity(OnlineGamePlayActivity::class.java, started).setup().get()
        val received = mutableListOf<String>()
        // The proxy answers every GamePlayCallback method by recording its name and returning
        // null.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GamePlayCallback::class.java)) { _, m, _ ->
            received += m.name; null
        } as GamePlayCallback
        // The friend's session, under its own uid, runs over the same room the creator reported.
        GamePlayManagerV3(a, "friend", ownerRoom!!, recorder).startGame()
        // Both conditions are needed: the friend side must see the app ready, and the app's game
        // must be in progress.
        settle { "opponentReady" in received && a.game?.result == GameResult.IN_PROCESS }
        assertTrue("opponentReady" in received)
        assertEquals(GameResult.IN_PROCESS, a.game!!.result)
        // The app side's manager names the friend as its opponent.
        assertEquals("friend", a.gamePlayManager!!.opponentInfo().uid)
    }
}
