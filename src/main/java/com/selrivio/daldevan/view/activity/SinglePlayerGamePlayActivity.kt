package com.selrivio.daldevan.view.activity

import ai.MinimaxPlayer
import app.game.firstPlayer
import app.game.result
import app.iap.StoreFacade
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.Player

/**
 * Against the computer (game mode 1): the human is player one, MinimaxPlayer plays player two at
 * the level chosen in DifficultySelectionActivity for this variant.
 */
class SinglePlayerGamePlayActivity : MultiPlayerGamePlayActivity() {

    override val gameMode = 1
    private var computer: MinimaxPlayer? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivUndo.setOnClickListener { useBooster(RequestType.UNDO) }
        binding.ivHint.setOnClickListener { useBooster(RequestType.HINT) }
        refreshData()
    }

    /**
     * Undo and hint are for player one's turn before a bead has moved. With gems enough (the price
     * updateBoosterPrices shows) they are paid at once; else requestUndoOrHint offers the rewarded
     * ad for gems and refreshData applies the booster once the gems have arrived.
     */
    private fun useBooster(type: RequestType) {
        val g = game ?: return
        if (inputLocked || chainFrom != -1 || g.result != GameResult.IN_PROCESS) return
        if (type == RequestType.UNDO && g.pickMove(Player.PLAYER_TWO) == null) return
        if (if (type == RequestType.UNDO) StoreFacade.canAffordUndo() else StoreFacade.canAffordHint()) {
            applyBooster(type)
        } else {
            requestUndoOrHint(type)
        }
    }

    private fun applyBooster(type: RequestType) {
        if (type == RequestType.UNDO) {
            StoreFacade.consumeUndo()
            undoLastPair()
        } else {
            StoreFacade.consumeHint()
            showHintMove()
        }
    }

    /**
     * Takes back the computer's last turn and player one's turn before it: getBestMoveFor pops the
     * last history entry, placeBeads reverts one step (captures last to first). The beads are then
     * drawn again from the board state.
     */
    fun undoLastPair() {
        val g = game!!
        for (p in listOf(Player.PLAYER_TWO, Player.PLAYER_ONE)) {
            if (g.pickMove(p) == null) break
            g.getBestMoveFor(p)!!.moves.asReversed().forEach { g.placeBeads(p, it) }
        }
        g.clearBoard()
        val states = g.getBeadStates()
        for (i in states.indices) {
            g.selectBead(i)
            if (states[i] != Player.NONE.ordinal) g.setOwner(i, Player.entries[states[i]])
        }
        selected = -1
        updateScoreLabels()
    }

    /** The best move for player one (MinimaxPlayer at the hard level) is marked: setLinePairs + pause. */
    fun showHintMove() {
        val g = game!!
        val steps = MinimaxPlayer(g.strategy).chooseMove(
            Player.PLAYER_ONE, 3, g.undoCount, g.score, g.getBeadStates().copyOf()
        ) ?: return
        selected = -1
        g.setLinePairs(steps)
        g.pause()
    }

    override fun nextTurn() {
        super.nextTurn()
        val g = game!!
        if (!g.result.isGameFinished() && g.firstPlayer == Player.PLAYER_TWO) {
            inputLocked = true
            binding.boardView.postDelayed({ playComputerMove() }, 300L)
        }
    }

    private fun playComputerMove() {
        val g = game ?: return
        if (isFinishing || g.result.isGameFinished()) return
        val ai = computer ?: MinimaxPlayer(g.strategy).also { computer = it }
        // score = player one's beads left, undoCount = player two's.
        val steps = ai.chooseMove(
            Player.PLAYER_TWO, gameVariant.singlePlayerDifficulty(), g.score, g.undoCount, g.getBeadStates().copyOf()
        ) ?: return
        playSteps(steps.toList())
    }

    override fun refreshData() {
        StoreFacade.updateBoosterPrices(this, binding.tvHint, binding.tvUndo)
        // Gems earned through the rewarded ad of requestUndoOrHint pay the booster asked for.
        val type = pendingRequestType ?: return
        val g = game ?: return
        if (g.result != GameResult.IN_PROCESS || inputLocked) return
        if (if (type == RequestType.UNDO) StoreFacade.canAffordUndo() else StoreFacade.canAffordHint()) {
            pendingRequestType = null
            applyBooster(type)
        }
    }
}
