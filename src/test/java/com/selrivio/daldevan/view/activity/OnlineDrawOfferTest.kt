package com.selrivio.daldevan.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.game.result
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.GameResult
import com.selrivio.inappmarket.databinding.WarningPopupLayoutBinding
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.league.settle
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.utils.SDKConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * A draw offer declined both ways between the online screen and a second client on the in-process database;
 * a joiner whose opponent never writes the room.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineDrawOfferTest {

    private fun idle(ms: Long = 2000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun topPopup(a: BaseGamePlayActivity) =
        WarningPopupLayoutBinding.bind(a.binding.popupView.getChildAt(a.binding.popupView.childCount - 1))

    @Test
    fun declinedDrawOfferReachesTheOfferer() {
        // the app's own SDK, started by SelriVioApplication with the app's callback (theme and all)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val me = PlayerInfo().apply { uid = "me"; playerName = "me"; sdkVersion = 107 }
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "friend"; sdkVersion = 107 }
        SignInHelper.saveUser(app, User.Builder().uid("me").playerName("me").playerType(1).build())
        val room = MatchRoom(me, "room1", "game1", -1, null).apply {
            joinerPlayerInfo = friend
            decideTurn(MatchRoom.FIRST_TURN_OWNER)
        }
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(app, room)

        // The second client only records what reaches it.
        val received = mutableListOf<String>()
        val recorder = recorder(received)
        val a = Robolectric.buildActivity(OnlineGamePlayActivity::class.java,
            Intent(app, OnlineGamePlayActivity::class.java).putExtra("match_room_id", "room1")).setup().get()
        val other = GamePlayManagerV3(a, "friend", room, recorder).apply { startGame() }
        idle()
        assertEquals(GameResult.IN_PROCESS, a.game!!.result)

        // The friend offers a draw; the screen asks, and the player declines.
        other.sendChatMessage(SDKConstants.DRAW_REQUEST)
        idle()
        topPopup(a).btnCancel.performClick()
        idle()
        assertTrue("onDrawRequestDeclined" in received)

        // The player offers one (confirmed in the popup); the friend declines it back.
        a.binding.ivDraw.performClick()
        topPopup(a).btnProceed.performClick()
        idle()
        assertTrue("onDrawRequestReceived" in received)
        assertEquals(1, a.drawAskCount)
        other.sendChatMessage(SDKConstants.DRAW_DECLINE)
        idle()
        assertEquals(GameResult.IN_PROCESS, a.game!!.result)
        assertTrue(shows(a.findViewById(android.R.id.content), a.getString(R.string.sdk_decline)))
    }

    @Test
    fun joinerWhoseOpponentNeverWritesTheRoomIsToldTheOpponentLeft() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val me = PlayerInfo().apply { uid = "me"; playerName = "me"; sdkVersion = 107 }
        SignInHelper.saveUser(app, User.Builder().uid("me").playerName("me").playerType(1).build())
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Remote config shortens the wait for the opponent (online_match_wait_time) from 20 s to 1 s.
        val shortened = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("online_match_wait_time" to 1000))
        settle { shortened.isComplete }

        // The friend owns the room and moves first, so only the friend would write it; it never does.
        // Its SDK version picks the manager: GamePlayManagerV3 at 107, GamePlayManager at 70.
        for (version in listOf(107, 70)) {
            val friend = PlayerInfo().apply { uid = "friend"; playerName = "friend"; sdkVersion = version }
            MultiPlayerDataCache.getInstance().setCurrentMatchRoom(app, MatchRoom(friend, "room$version", "game", -1, null).apply {
                joinerPlayerInfo = me
                decideTurn(MatchRoom.FIRST_TURN_OWNER)
            })
            val received = mutableListOf<String>()
            SelriVioSDK.getInstance().multiplayerClient(home).startGame("room$version", recorder(received))
            settle { received.isNotEmpty() }
            assertEquals(listOf("opponentLeft"), received)
        }
    }

    private fun recorder(received: MutableList<String>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GamePlayCallback::class.java)) { _, m, _ ->
            received += m.name; null
        } as GamePlayCallback

    private fun shows(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
}
