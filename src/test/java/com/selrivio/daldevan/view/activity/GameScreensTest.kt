package com.selrivio.daldevan.view.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import app.game.firstPlayer
import app.game.moveCount
import app.game.result
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.model.Player
import databinding.HomeResumePopupBinding
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The game screens played by taps on the board view (pending: needs the app cycle in the build).
 * Against the computer on both boards to a capture, the computer's reply and a result; two
 * players on one device to a result (a draw after draw_move_count slides at the latest); a paused
 * game resumed from Home's resume popup.
 */
@RunWith(RobolectricTestRunner::class)
class GameScreensTest {

    private fun idle(ms: Long = 2000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(a: BaseGamePlayActivity, point: Int) {
        val p = a.game!!.getPoint(point)
        a.binding.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0))
    }

    /** Plays one turn of the side to move by taps, a capture (chain) if one is open, else a slide. */
    private fun playTurn(a: BaseGamePlayActivity): Boolean {
        val g = a.game!!
        val n = g.getBeadStates().size
        val from = (0 until n).filter { g.isLocked(it) }.sortedByDescending { g.isValid(it) }.firstOrNull() ?: return false
        var at = from
        tap(a, at)
        var landing = (0 until n).firstOrNull { g.getLine(at, it) != null }
        if (landing == null) {
            tap(a, (0 until n).first { g.isAdjacent(at, it) }); idle(); return false
        }
        while (landing != null) {
            // the screen keeps the turn open while the landing bead can capture again
            val more = g.canMove(landing, g.getLine(at, landing)!![1])
            tap(a, landing); idle(); at = landing
            landing = if (more) (0 until n).firstOrNull { g.getLine(at, it) != null } else null
        }
        return true
    }

    private fun start(cls: Class<out BaseGamePlayActivity>, intent: Intent = Intent()): BaseGamePlayActivity {
        val a = Robolectric.buildActivity(cls, intent.setClass(ApplicationProvider.getApplicationContext(), cls)).setup().get()
        idle()
        assertNotNull(a.game)
        return a
    }

    private fun playToResult(a: BaseGamePlayActivity, computer: Boolean): Boolean {
        var captured = false
        var turns = 0
        while (a.game!!.result == GameResult.IN_PROCESS && turns++ < 2500) {
            if (computer && a.game!!.firstPlayer == Player.PLAYER_TWO) { idle(); continue }
            val before = a.game!!.moveCount
            captured = playTurn(a) || captured
            if (computer && a.game!!.result == GameResult.IN_PROCESS) {
                idle(10_000)
                // the computer has replied: one history entry each, player one to move again
                assertEquals(before + 2, a.game!!.moveCount)
                assertEquals(Player.PLAYER_ONE, a.game!!.firstPlayer)
            }
        }
        assertTrue(a.game!!.result.isGameFinished())
        idle()
        assertNotNull((a as MultiPlayerGamePlayActivity).resultBinding)
        return captured
    }

    @Test
    fun againstTheComputerOnEachBoardToAResult() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        for (variant in listOf(GameVariant.BEAD_12, GameVariant.BEAD_16)) {
            GameVariant.setSelectedGameVariant(variant)
            variant.setSinglePlayerDifficulty(context, 3)
            val a = start(SinglePlayerGamePlayActivity::class.java, Intent().putExtra("from_difficulty_selection", true))
            assertTrue("a capture was played on $variant", playToResult(a, computer = true))
        }
    }

    @Test
    fun twoPlayersOnOneDeviceToAResult() {
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
        playToResult(start(MultiPlayerGamePlayActivity::class.java), computer = false)
    }

    @Test
    fun pausedGameResumesFromHomesResumePopup() {
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
        val a = start(SinglePlayerGamePlayActivity::class.java)
        playTurn(a)
        idle(3000)
        val board = a.game!!.getBeadStates().copyOf()
        a.onBackPressed()
        idle()
        assertTrue(GameVariant.BEAD_16.isPausedGame(1))

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(home).clearNextStartedActivities()
        HomeActivity::class.java.getDeclaredMethod("onTabClicked", HomeTab::class.java, android.view.View::class.java)
            .apply { isAccessible = true }.invoke(home, HomeTab.SINGLE_PLAYER, android.view.View(home))
        idle()
        val popupView = home.popupView()!!
        HomeResumePopupBinding.bind(popupView.getChildAt(popupView.childCount - 1)).btnResume.performClick()
        idle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(SinglePlayerGamePlayActivity::class.java.name, next.component!!.className)
        val resumed = start(SinglePlayerGamePlayActivity::class.java, next)
        assertArrayEquals(board, resumed.game!!.getBeadStates())
    }
}
