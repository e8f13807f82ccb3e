package com.selrivio.sdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.selrivio.sdk.callback.CommonCallback

/**
 * Shows popups inside a container view of the screen (the popup root) and removes them again,
 * with or without a fade-and-scale animation.
 */
object PopupViewUtils {
    private const val ANIMATION_DURATION = 200L
    private const val HIDDEN_SCALE = 0.8f

    /**
     * Adds the popup on top of what the root already shows and makes the root visible.
     */
    @JvmStatic
    fun showPopupView(rootView: ViewGroup, popupView: View) {
        (popupView.parent as? ViewGroup)?.takeIf { it !== rootView }?.removeView(popupView)
        if (popupView.parent == null) {
            rootView.addView(popupView)
        }
        rootView.visibility = View.VISIBLE
    }

    /**
     * As showPopupView, then animatedRoot (the popup's visible card; the popup itself by default)
     * fades and scales in.
     */
    @JvmStatic
    @JvmOverloads
    fun showPopupViewWithAnimation(rootView: ViewGroup, popupView: View, animatedRoot: View = popupView) {
        showPopupView(rootView, popupView)
        animatedRoot.animate().cancel()
        animatedRoot.alpha = 0f
        animatedRoot.scaleX = HIDDEN_SCALE
        animatedRoot.scaleY = HIDDEN_SCALE
        animatedRoot.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIMATION_DURATION)
            .setListener(null)
            .start()
    }

    /**
     * Removes every popup shown in the root, then calls the callback.
     */
    @JvmStatic
    fun hidePopupView(rootView: ViewGroup, callback: CommonCallback) {
        rootView.removeAllViews()
        callback.call()
    }

    /**
     * Removes the popups inside the given popup root and hides it.
     */
    @JvmStatic
    fun hidePopupView(popupRoot: View) {
        (popupRoot as? ViewGroup)?.removeAllViews()
        popupRoot.visibility = View.GONE
    }

    /**
     * viewToHide fades and scales out; then the popup holding it is removed from the root (or,
     * when it does not sit in the root, the root is emptied) and onAnimationComplete is called.
     */
    @JvmStatic
    fun hidePopupViewWithAnimation(rootView: ViewGroup, viewToHide: View, onAnimationComplete: CommonCallback) {
        viewToHide.animate().cancel()
        viewToHide.animate()
            .alpha(0f)
            .scaleX(HIDDEN_SCALE)
            .scaleY(HIDDEN_SCALE)
            .setDuration(ANIMATION_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                private var done = false

                override fun onAnimationEnd(animation: Animator) {
                    if (done) return
                    done = true
                    viewToHide.animate().setListener(null)
                    val popup = popupOf(rootView, viewToHide)
                    if (popup != null) {
                        rootView.removeView(popup)
                    } else {
                        rootView.removeAllViews()
                    }
                    onAnimationComplete.call()
                }
            })
            .start()
    }

    // The direct child of rootView that holds view, or null when view is not inside rootView.
    private fun popupOf(rootView: ViewGroup, view: View): View? {
        var current: View = view
        while (true) {
            val parent = current.parent as? ViewGroup ?: return null
            if (parent === rootView) return current
            current = parent
        }
    }
}
