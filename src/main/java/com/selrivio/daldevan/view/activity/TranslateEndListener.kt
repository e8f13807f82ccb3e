package com.selrivio.daldevan.view.activity

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

/**
 * The captured bead has flown to the capturing side's icon: it is taken off the screen (after the
 * current frame, as a view may not leave its parent inside its own animation callback) and the
 * score labels show the new counts.
 */
class TranslateEndListener(
    private val activity: BaseGamePlayActivity,
    private val bead: View,
    private val beatNumber: Int
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        bead.visibility = View.GONE
        bead.post { (bead.parent as? ViewGroup)?.removeView(bead) }
        if (activity.game != null) activity.updateScoreLabels()
    }
    override fun onAnimationRepeat(animation: Animation) {}
}
