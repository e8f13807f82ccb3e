package com.selrivio.daldevan.view.activity

import android.view.animation.Animation

/**
 * The captured bead given back by a reverse step fades in; nothing further happens at its events.
 */
class FadeInListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
