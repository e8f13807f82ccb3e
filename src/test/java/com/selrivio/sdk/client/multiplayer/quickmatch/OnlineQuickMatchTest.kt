package com.selrivio.sdk.client.multiplayer.quickmatch

import android.app.Activity
import android.view.MotionEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.game.firstPlayer
import app.game.moveCount
import app.game.result
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.model.OnlineGameData
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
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
 * A quick match between the app (the quick-match screen, then the online game screen, moves by taps)
 * and a second client in the same process (a QuickMatchRoomCreator and a GamePlayManagerV3 of its own).
 */
@RunWith(RobolectricTestRunner::class)
class OnlineQuickMatchTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Runs the Compose clock (stepped by hand: the matchmaking loader turns without end) and the main
     * looper, and gives background work real time, until [done] or about 20 s of app time.
     */
    private fun settle(done: () -> Boolean = { false }) = compose.settleByHand(done)

    private fun tap(a: OnlineGamePlayActivity, point: Int) {
        val p = a.game!!.getPoint(point)
        a.binding.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0))
    }

    /** A slide of the side to move on the app's board: [from, to]. */
    private fun slide(a: OnlineGamePlayActivity): IntArray {
        val g = a.game!!
        val n = g.getBeadStates().size
        return (0 until n).filter { g.isLocked(it) }
            .firstNotNullOf { f -> (0 until n).firstOrNull { g.isAdjacent(f, it) }?.let { intArrayOf(f, it) } }
    }

    @Test
    fun quickMatchBetweenTwoClientsPlaysMovesBothWaysToAResult() {
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app's player signs in as a guest through the program's guest sign-in.
        guestSignIn(home)

        // The other client opens a room first; the app's quick-match screen then finds and joins it.
        var friendRoom: MatchRoom? = null
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "friend"; sdkVersion = 107 }
        QuickMatchRoomCreator(home, variant, friend, object : QuickMatchRoomCreatorCallback {
            override fun emptyRoomExist() = throw AssertionError("emptyRoomExist")
            override fun timeout() = throw AssertionError("timeout")
            override fun onMatchFound(room: MatchRoom) { friendRoom = room }
            override fun onFail() = throw AssertionError("onFail")
        }, 1, 1).createRoom()
        settle()
        val host = Robolectric.buildActivity(com.selrivio.sdk.client.league.SdkNavHostActivity::class.java,
            SelriVioSDK.getInstance().multiplayerClient(home).getOnlineQuickMatchIntent(variant)).setup().get()
        settle { shadowOf(host).peekNextStartedActivity() != null }
        assertNotNull(friendRoom)

        // The app reaches the online game screen with the room cached; the other side starts its session.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(OnlineGamePlayActivity::class.java.name, started.component!!.className)
        assertEquals("friend", started.getStringExtra("opponent_uid"))
        val a = Robolectric.buildActivity(OnlineGamePlayActivity::class.java, started).setup().get()
        val received = mutableListOf<String>()
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GamePlayCallback::class.java)) { _, m, args ->
            received += m.name + (if (m.name == "onMoveReceived") ":" + args[0] else ""); null
        } as GamePlayCallback
        val other = GamePlayManagerV3(a, "friend", friendRoom!!, recorder).apply { startGame() }
        settle { "opponentReady" in received && a.game?.moveCount == 0 }

        // Two turns each: the app by taps, the other client by a slide sent in its own point numbers.
        val g = a.game!!
        val movesReceived = { received.count { it.startsWith("onMoveReceived") } }
        repeat(4) {
            val before = g.moveCount
            val sent = movesReceived()
            val move = slide(a)
            if (g.firstPlayer == Player.PLAYER_ONE) {
                tap(a, move[0]); tap(a, move[1])
                settle { movesReceived() == sent + 1 }
            } else {
                val mirrored = intArrayOf(g.strategy.mirrorIndex(move[0], 30), g.strategy.mirrorIndex(move[1], 30))
                other.sendMove(Gson().toJson(OnlineGameData().apply { moves = arrayListOf(mirrored) }.buildMoveDataV2()))
                settle { g.firstPlayer == Player.PLAYER_ONE && g.moveCount == before + 1 }
            }
            assertEquals(before + 1, g.moveCount)
        }
        assertEquals(2, movesReceived())

        // The other client leaves: the app's player wins and sees the result.
        other.leaveGame()
        settle { a.resultBinding != null }
        assertTrue(g.result.isGameFinished())
        assertNotNull(a.resultBinding)
    }
}
