package com.selrivio.daldevan.view.activity

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.board.Board37Topology
import app.game.firstPlayer
import app.game.hint
import app.game.level
import app.game.moveCount
import app.game.result
import app.prefs.GameStorage
import app.views.BeadViewBinding
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.tap
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.PlayerMove
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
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
 * game resumed from Home's resume popup; a saved game reviewed move by move; How to play and back;
 * an undo against the computer paid with gems.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as LaunchApp): Start is below 470dp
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

    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() } }

    /** A game started from Home as a user starts it: tab, bead count and level, the difficulty screen's Start. */
    private fun start(tab: HomeTab, variant: GameVariant, level: Int = R.id.clMedium): BaseGamePlayActivity {
        val a = FromHome.startGame(home, tab, variant, level)
        idle()
        assertNotNull(a.game)
        assertEquals(variant, (a as MultiPlayerGamePlayActivity).gameVariant)
        return a
    }

    /** Taps the view with this id (as a user would) and starts the screen it opens. */
    private fun <T : Activity> open(from: Activity, viewId: Int, cls: Class<T>): T {
        shadowOf(from).clearNextStartedActivities()
        from.findViewById<View>(viewId).performClick()
        idle()
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get().also { idle() }
    }

    /** The beads shown on the board view: per point, the side whose bead image stands there, else NONE. */
    private fun shownBeads(a: BaseGamePlayActivity) = IntArray(a.game!!.getBeadStates().size) { i ->
        val bead = a.game!!.getPoint(i).bead
        if (bead?.parent !== a.binding.boardView) Player.NONE.ordinal
        else listOf(Player.PLAYER_ONE, Player.PLAYER_TWO).first {
            shadowOf(BeadViewBinding.bind(bead).beadImage.drawable).createdFromResId == a.boardTheme.bead(it)
        }.ordinal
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
        assertTrue("the result popup shows the outcome", a.resultBinding!!.tvResultText.let {
            it.isShown && it.text.startsWith(a.game!!.result.resultText(a, a.gameMode)) })
        return captured
    }

    @Test
    fun againstTheComputerOnEachBoardToAResult() {
        for (variant in listOf(GameVariant.BEAD_12, GameVariant.BEAD_16)) {
            val a = start(HomeTab.SINGLE_PLAYER, variant, R.id.clHard)
            assertEquals(3, variant.singlePlayerDifficulty())
            assertTrue("a capture was played on $variant", playToResult(a, computer = true))
        }
    }

    @Test
    fun twoPlayersOnOneDeviceToAResult() {
        playToResult(start(HomeTab.MULTI_PLAYER, GameVariant.BEAD_12), computer = false)
    }

    @Test
    fun pausedGameResumesFromHomesResumePopup() {
        val a = start(HomeTab.SINGLE_PLAYER, GameVariant.BEAD_16)
        playTurn(a)
        idle(3000)
        val board = a.game!!.getBeadStates().copyOf()
        a.onBackPressed()
        idle()
        assertTrue(GameVariant.BEAD_16.isPausedGame(1))

        tap(FromHome.tab(home, HomeTab.SINGLE_PLAYER))
        val popupView = home.popupView()!!
        tap(HomeResumePopupBinding.bind(popupView.getChildAt(popupView.childCount - 1)).btnResume)
        val resumed = FromHome.opened(home) as SinglePlayerGamePlayActivity
        assertArrayEquals(board, resumed.game!!.getBeadStates())
    }

    @Test
    fun aWinAgainstTheComputerIsSavedWithTheTimePlayed() {
        // A paused game of 60 s where player one's bead can jump the computer's last one.
        val t = Board37Topology()
        val (from, over) = (0 until 37).flatMap { f -> (0..7).map { f to t.moveTarget(f, it) } }
            .first { (f, o) -> o != -1 && t.jumpLanding(f, o) != -1 }
        val board = IntArray(37).also { it[from] = Player.PLAYER_ONE.ordinal; it[over] = Player.PLAYER_TWO.ordinal }
        val history = arrayListOf(PlayerMove(Player.PLAYER_ONE, arrayListOf(intArrayOf(30, 25))),
            PlayerMove(Player.PLAYER_TWO, arrayListOf(intArrayOf(6, 11))))
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
        GameVariant.BEAD_16.savePausedGame(1, GameData(board, history, GameResult.IN_PROCESS, 60))

        tap(FromHome.tab(home, HomeTab.SINGLE_PLAYER))
        val popupView = home.popupView()!!
        tap(HomeResumePopupBinding.bind(popupView.getChildAt(popupView.childCount - 1)).btnResume)
        val a = FromHome.opened(home) as SinglePlayerGamePlayActivity
        Thread.sleep(2000) // two seconds of play on the device's clock
        val wonAt = System.currentTimeMillis()
        playTurn(a)
        idle()
        assertEquals(GameResult.PLAYER_ONE_WON, a.game!!.result)
        a.resultBinding!!.saveButton.performClick()
        val sinceWin = (System.currentTimeMillis() - wonAt) / 1000
        // the win's time (60 s and the time played since the resume) is the best time
        assertTrue(FromHome.settle { GameVariant.BEAD_16.getBestWinInSeconds(a) >= 62 })
        val best = GameVariant.BEAD_16.getBestWinInSeconds(a)
        val saved = GameStorage.listSavedGames().single().gameData.gameTime
        assertTrue("saved $saved s, won at $best s, saved $sinceWin s later", saved in best..best + sinceWin)
    }

    @Test
    fun savedGameIsReviewedMoveByMove() {
        val played = start(HomeTab.MULTI_PLAYER, GameVariant.BEAD_12) as MultiPlayerGamePlayActivity
        val startBoard = played.game!!.getBeadStates().copyOf()
        playToResult(played, computer = false)
        played.resultBinding!!.saveButton.performClick()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = open(home, R.id.clMatchHistory, SavedGamesActivity::class.java)
        val review = open(list, R.id.btnReview, SavedGameReviewActivity::class.java)
        val g = review.game!!

        // Next replays the recorded history one turn at a time, previous takes the turns back.
        val boards = mutableListOf(startBoard)
        assertArrayEquals(startBoard, shownBeads(review))
        while (g.hint != null) {
            val turn = g.hint!!
            val board = boards.last().copyOf()
            for (step in turn.moves) {
                step.dropLast(1).forEach { board[it] = Player.NONE.ordinal }
                board[step.last()] = turn.player.ordinal
            }
            review.binding.ivNextMove.performClick()
            idle(4000)
            assertArrayEquals(board, shownBeads(review))
            boards += board
        }
        assertEquals(played.game!!.moveCount, g.level)
        assertArrayEquals(played.game!!.getBeadStates(), boards.last())
        while (boards.size > 1) {
            boards.removeAt(boards.lastIndex)
            review.binding.ivPrevMove.performClick()
            idle(4000)
            assertArrayEquals(boards.last(), shownBeads(review))
        }
        assertEquals(0, g.level)
    }

    @Test
    fun howToPlayFromHomeAndBack() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val rules = open(home, R.id.ivHowToPlay, HowToPlayActivity::class.java)
        rules.findViewById<View>(R.id.tvHTPExitCTA).performClick()
        idle()
        assertTrue(rules.isFinishing)
    }

    @Test
    fun undoAgainstTheComputerIsPaidWithGems() {
        // An undo at 5 gems and a wallet of 20.
        IAMProductDao.insertAll(listOf(IAMProduct("undo", "undo", null, "", "", 0, 1, 0, null, 5,
            IAMCurrency.GEMS.id(), false, IAMProductType.UNDO.id(), IAMRewardType.UNKNOWN_REWARD.id(),
            IAMProductStatus.ACTIVE.id(), 1.0, 0L, 0, true)))
        IAMTransactionDao.insertAllTransactions(listOf(IAMTransaction("t1", "gems", "t1", 20, false, 0,
            IAMTransactionType.PURCHASE, IAMTransactionState.ACKNOWLEDGED, 1000L, 0L, 107, 1)))
        val a = start(HomeTab.SINGLE_PLAYER, GameVariant.BEAD_16)
        val g = a.game!!
        val board = g.getBeadStates().copyOf()
        assertEquals("5", a.binding.tvUndo.text.toString())

        // One slide of player one, then the computer's reply.
        val from = board.indices.first { g.isLocked(it) }
        tap(a, from)
        tap(a, board.indices.first { g.isAdjacent(from, it) })
        idle(10_000)
        assertEquals(2, g.moveCount)

        a.binding.ivUndo.performClick()
        idle()
        assertEquals(0, g.moveCount)
        assertArrayEquals(board, g.getBeadStates())
        assertEquals(15L, SelriVioSDK.getInstance().availableGems)
    }
}
