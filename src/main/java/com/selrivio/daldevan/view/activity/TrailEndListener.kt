package com.selrivio.daldevan.view.activity

import android.animation.Animator
import app.game.firstPlayer

/**
 * The capturing bead has reached the landing point: as at the end of playMove, the bead is drawn
 * on beat[2] for the side moving, taken off beat[0], and the capture is handed to onMoveApplied.
 */
class TrailEndListener(
    private val activity: BaseGamePlayActivity,
    private val beat: IntArray
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        val game = activity.game!!
        game.clearBoard()
        game.setOwner(beat[2], game.firstPlayer)
        game.selectBead(beat[0])
        activity.onMoveApplied(beat)
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
