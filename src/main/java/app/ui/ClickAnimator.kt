/*
 * Plays a short button-press animation and runs a callback only after it finishes, with ClickGuard
 * first deciding whether the click is allowed.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.selrivio.inappmarket.utils.ClickGuard
import com.selrivio.daldevan.model.Callback
import app.resources.AnimIds

object ClickAnimator {
    /**
     * Returns without animating or calling back when ClickGuard rejects the click. The listener
     * detaches itself before calling back, so the loaded Animation keeps no reference to the
     * callback afterwards.
     */
    fun playClickAnimation(button: View, context: Context, onAnimationEnd: Callback?) {
        if (!ClickGuard.allowClick(button)) return
        val animation: Animation = AnimationUtils.loadAnimation(context, AnimIds.buttonClick)
        animation.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(endedAnimation: Animation?) {
                        animation.setAnimationListener(null)
                        onAnimationEnd!!.call()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                },
        )
        button.startAnimation(animation)
    }
}
