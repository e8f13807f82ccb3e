package com.selrivio.daldevan.view.activity

import app.game.hint
import com.selrivio.daldevan.model.Callback

/**
 * Review: replays the next move of the history (hint), its captures first to last.
 */
class NextMoveClickCallback(private val activity: BaseGamePlayActivity) : Callback {
    override fun call(vararg objects: Any?) {
        val move = activity.game?.hint ?: return
        activity.animateMoveStep(0, move.player, move.moves)
    }
}
