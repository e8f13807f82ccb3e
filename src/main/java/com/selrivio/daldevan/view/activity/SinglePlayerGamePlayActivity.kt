package com.selrivio.daldevan.view.activity

import ai.MinimaxPlayer
import app.game.firstPlayer
import app.game.result
import app.iap.StoreFacade
import com.selrivio.daldevan.model.Player

/**
 * Against the computer (game mode 1): the human is player one, MinimaxPlayer plays player two at
 * the level chosen in DifficultySelectionActivity for this variant.
 */
class SinglePlayerGamePlayActivity : MultiPlayerGamePlayActivity() {

    override val gameMode = 1
    private var computer: MinimaxPlayer? = null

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
    }
}
