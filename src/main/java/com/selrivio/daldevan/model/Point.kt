/*
 * Represents a board position in the board view's coordinates that can host one bead view and one
 * hint view. The add methods place a child view at the point minus the given offsets. addHintView
 * removes any earlier hint first, so each point keeps at most one hint on the board. A hint can
 * then pulse with an endless scale animation.
 */
package com.selrivio.daldevan.model

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class Point(val x: Float, val y: Float) {

    var bead: View? = null
    private var hintView: View? = null

    fun addBead(beadView: View, boardView: ViewGroup, horizontalOffset: Float, verticalOffset: Float) {
        this.bead = beadView
        boardView.addView(bead)
        // For example, x of 100 with a horizontal offset of 20 puts the bead's left edge at 80.
        bead!!.x = x - horizontalOffset
        bead!!.y = y - verticalOffset
    }

    fun addHintView(view: View, boardView: ViewGroup, horizontalOffset: Float, verticalOffset: Float) {
        removeHintView(boardView)
        boardView.addView(view)
        hintView = view
        view.x = x - horizontalOffset
        view.y = y - verticalOffset
    }

    fun animateHintView(view: View) {
        // The pivot is the point relative to the view's own left and top, which equals the offset
        // used when placing the view, so the view scales up to 1.5 times around the point.
        val animate = ScaleAnimation(
            1f,
            1.5f,
            1f,
            1.5f,
            x - view.x,
            y - view.y
        )

        animate.duration = 1600
        animate.repeatMode = Animation.RESTART
        animate.repeatCount = Animation.INFINITE
        view.startAnimation(animate)
    }

    fun removeBead(boardView: ViewGroup) {
        bead?.let {
            boardView.removeView(bead)
        }
    }

    fun removeHintView(boardView: ViewGroup) {
        hintView?.let {
            hintView!!.clearAnimation()
            boardView.removeView(hintView)
            hintView = null
        }
    }
}
