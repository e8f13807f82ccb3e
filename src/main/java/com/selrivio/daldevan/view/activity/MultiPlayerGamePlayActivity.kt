package com.selrivio.daldevan.view.activity

import android.view.MotionEvent
import android.view.View
import app.game.GameBoard
import app.game.firstPlayer
import app.game.moveCount
import app.game.result
import app.game.title
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player
import databinding.ResultPopupBinding

/**
 * Two players on one device (game mode 2). Player one starts at the bottom. The turn loop here (a
 * tap selects a bead, a second tap slides it or captures, captures chain from the landing point
 * while another is open, a committed turn passes to the other side) is also the one of the
 * computer and online screens, which extend this class.
 */
open class MultiPlayerGamePlayActivity : BaseGamePlayActivity() {

    open val gameMode = 2
    val gameVariant: GameVariant = GameVariant.selectedGameVariant()
    var resultBinding: ResultPopupBinding? = null
    protected var selected = -1
    protected var chainFrom = -1
    // Steps of a turn not played by taps (computer, bot or received move), played one by one.
    private val pendingSteps = ArrayDeque<IntArray>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivLeaveGame.setOnClickListener { onBackPressed() }
        // Undo/hint are for games against the computer, draw and chat for online games.
        binding.gameplayOptionsView.visibility = if (gameMode == 1) View.VISIBLE else View.GONE
        binding.gameplayActionsRow.visibility = if (gameMode == 3) View.VISIBLE else View.GONE
    }

    /** A paused game is resumed only when the caller asks for it with Resume_game. */
    open fun savedState(): GameData? =
        if (intent.getBooleanExtra("Resume_game", false)) gameVariant.pausedGame(gameMode)?.gameData else null

    open fun startingPlayer(): Player = Player.PLAYER_ONE

    override fun handleBoardClick() {
        if (binding.boardContainer.height <= 0) {
            // Board not measured yet; try again shortly
            binding.boardContainer.postDelayed({ handleBoardClick() }, 50)
            return
        }
        game = GameBoard.create(gameMode, gameVariant, this, binding, startingPlayer(), savedState(), boardTheme)
        updateScoreLabels()
        showStartAdIfNeeded("GS_$gameMode") { startNewGame() }
    }

    open fun startNewGame() {
        game!!.startGame()
        nextTurn()
    }

    override fun handleBoardTouch(event: MotionEvent): Boolean {
        val g = game
        if (event.action != MotionEvent.ACTION_UP || g == null || inputLocked || g.result != GameResult.IN_PROCESS) return true
        val p = g.getIndex(event.x.toInt(), event.y.toInt())
        when {
            chainFrom != -1 -> g.getLine(chainFrom, p)?.let { play(it) }
            g.isLocked(p) -> {
                selected = p
                g.setHighlight(p, false)
            }
            selected != -1 && g.isAdjacent(selected, p) -> play(intArrayOf(selected, p))
            selected != -1 -> g.getLine(selected, p)?.let { play(it) }
        }
        return true
    }

    private fun play(move: IntArray) {
        inputLocked = true
        if (move.size == 2) playMove(move) else animateBeat(move)
    }

    /** Plays the steps of one turn: a slide, or the captures of a chain in order. */
    fun playSteps(steps: List<IntArray>) {
        inputLocked = true
        pendingSteps.clear()
        pendingSteps.addAll(steps.drop(1))
        if (steps[0].size == 2) playMove(steps[0]) else playBeat(steps[0], true)
    }

    /**
     * Called when a step's animation has ended, before the side to move changes. A capture after
     * which the same bead can capture again leaves the turn open; otherwise the turn is committed.
     */
    override fun onMoveApplied(move: IntArray) {
        val g = game!!
        val more = move.size == 3 && g.canMove(move[2], move[1])
        g.highlight(move, !more)
        updateScoreLabels()
        if (!more) {
            nextTurn()
        } else if (pendingSteps.isNotEmpty()) {
            playBeat(pendingSteps.removeFirst(), true)
        } else {
            chainFrom = move[2]
            g.setHighlight(move[2], true)
            inputLocked = false
        }
    }

    open fun nextTurn() {
        beatCount = 0
        selected = -1
        chainFrom = -1
        pendingSteps.clear()
        inputLocked = game!!.result.isGameFinished()
        showTurn()
        if (inputLocked) onGameFinish("BGF_$gameMode")
    }

    /** Turn indicator: the icon and border of the side to move are lit, the other side's dimmed. */
    fun showTurn() {
        val one = game!!.firstPlayer == Player.PLAYER_ONE
        binding.playerOneIcon.background = resources.getDrawable(
            if (one) boardTheme.playerIconBG(Player.PLAYER_ONE) else boardTheme.playerIconBGDisabled())
        binding.playerTwoIcon.background = resources.getDrawable(
            if (one) boardTheme.playerIconBGDisabled() else boardTheme.playerIconBG(Player.PLAYER_TWO))
        binding.playerOneBorder.setImageDrawable(resources.getDrawable(
            if (one) boardTheme.playerViewBorder(Player.PLAYER_ONE) else boardTheme.playerViewBorderDisbaled()))
        binding.playerTwoBorder.setImageDrawable(resources.getDrawable(
            if (one) boardTheme.playerViewBorderDisbaled() else boardTheme.playerViewBorder(Player.PLAYER_TWO)))
    }

    /** Shows the result and offers to save the game. */
    override fun onFinishFlowComplete() {
        val g = game!!
        g.showMessage(g.result.resultText(this, gameMode))
        updateScoreLabels()
        val rb = ResultPopupBinding.inflate(layoutInflater, binding.popupView, true)
        resultBinding = rb
        // The popup's overlay covers the status line, so the outcome (and the stars the board
        // gives a win) is shown on the popup itself.
        rb.ivResultStatus.setImageResource(when {
            g.result.playerOneWon() -> R.drawable.result_won
            g.result.playerTwoWon() -> R.drawable.result_lost
            else -> R.drawable.result_draw
        })
        rb.tvResultText.text = if (g.stars > 0) g.title + "\n" + getString(R.string.resultStars, g.stars) else g.title
        rb.saveButton.setOnClickListener { saveGame(rb) }
        showGameResultLayout(rb)
    }

    open fun saveGame(rb: ResultPopupBinding) {
        game!!.showHint()
        rb.saveButton.visibility = View.INVISIBLE
    }

    fun dismissGameResult(rb: ResultPopupBinding) = hideGameResultLayout(rb)

    /** Leaving a game in progress pauses it, so Home can offer to resume it. */
    override fun onBackPressed() {
        if (isShowingAdLoaderView()) return
        val g = game
        if (g != null && g.result == GameResult.IN_PROCESS && g.moveCount > 0) g.showHint()
        startGameWithLevel(beatLevel2)
    }

    override fun startGameWithLevel(level: Int) {
        // beatLevel1 closes the screen; beatLevel2 first requests the finish ad, then beatLevel1.
        if (level == beatLevel1) {
            clearKeepScreenOn()
            finish()
        } else if (level == beatLevel2) {
            requestGameFinish("AGF_$gameMode", beatLevel1)
        }
    }

    override fun refreshData() {}

    override fun onSignInSucceeded() {}
}
