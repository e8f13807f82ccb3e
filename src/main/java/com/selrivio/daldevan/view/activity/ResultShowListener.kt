package com.selrivio.daldevan.view.activity

import android.animation.Animator
import android.view.View
import databinding.ResultPopupBinding

/**
 * The result panel has slid in: its status image is shown, and the listener is taken off the
 * panel's animator so later animations of the panel do not run it again.
 */
class ResultShowListener(
    private val resultBinding: ResultPopupBinding,
    private val layout: View
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        resultBinding.ivResultStatus.visibility = View.VISIBLE
        layout.animate().setListener(null)
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
