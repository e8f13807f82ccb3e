package com.selrivio.daldevan.view.activity

import app.game.bestMove
import com.selrivio.daldevan.model.Callback

/**
 * Review: steps back over the move just replayed (bestMove), undoing its captures last to first.
 */
class PrevMoveClickCallback(private val activity: BaseGamePlayActivity) : Callback {
    override fun call(vararg objects: Any?) {
        val move = activity.game?.bestMove ?: return
        activity.animateReverseMove(move.moves.size - 1, move.player, move.moves)
    }
}
