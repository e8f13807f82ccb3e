package com.selrivio.daldevan.view.utils

/**
 * One step of the DotsProgressBar animation: moves the active dot by animationStep, turning back
 * at either end of the row, redraws, and posts itself again.
 */
internal class DotsAnimationRunnable(private val view: DotsProgressBar) : Runnable {
    override fun run() {
        val next = view.activeDotIndex + view.animationStep
        if (next < 0 || next >= view.dotsCount) {
            view.animationStep = -view.animationStep
        }
        view.activeDotIndex += view.animationStep
        view.invalidate()
        view.handler.postDelayed(this, STEP_MILLIS)
    }

    private companion object {
        const val STEP_MILLIS = 300L
    }
}
