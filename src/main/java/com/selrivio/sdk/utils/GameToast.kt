/*
 * Shows a Snackbar whose own text is hidden and whose container, made transparent and
 * padding-free, holds a custom bubble inflated from ViewGameToastBinding. The bubble's icon tint
 * and border come from the chosen Type. The container wraps its content and is centered with side
 * margins, and the bubble is capped at the screen width minus those margins. With an anchor in the
 * upper half of the content root, the snackbar is pinned just below it by top gravity and margin;
 * otherwise setAnchorView places it above the anchor. onShown runs just before show(), and the
 * Snackbar is returned so the caller can dismiss it.
 */
package com.selrivio.sdk.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.databinding.ViewGameToastBinding
import com.google.android.material.snackbar.Snackbar

object GameToast {

    /**
     * Each type pairs an icon with an accent color; the color tints the icon and also draws the
     * bubble's border.
     */
    enum class Type(@DrawableRes val iconRes: Int, @ColorRes val accentColorRes: Int) {
        INFO(R.drawable.ic_toast_info, R.color.toast_info_accent),
        SUCCESS(R.drawable.ic_toast_success, R.color.toast_success_accent),
        WARNING(R.drawable.ic_toast_warning, R.color.toast_warning_accent),
        ERROR(R.drawable.ic_toast_error, R.color.toast_error_accent)
    }

    fun show(
        activity: Activity,
        anchor: View? = null,
        type: Type,
        headline: CharSequence,
        subText: CharSequence? = null,
        isTop: Boolean = true,
        onShown: (() -> Unit)? = null
    ): Snackbar {
        // The activity's content frame; Snackbar.make walks up from this view to find its parent.
        val root = activity.findViewById<View>(android.R.id.content)
        // isTop also picks the duration: LENGTH_LONG when true, LENGTH_SHORT otherwise.
        val snackbar = Snackbar.make(
            root,
            "", // text is hidden - we use custom content inside Snackbar view
            if (isTop) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT
        )
        // Fading avoids the default slide, which would look odd when the snackbar is moved to the
        // top.
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE)

        val snackbarView = (snackbar.view as Snackbar.SnackbarLayout)
        snackbarView.findViewById<View>(com.google.android.material.R.id.snackbar_text).visibility = View.INVISIBLE
        snackbarView.setBackgroundColor(Color.TRANSPARENT)

        // Reset paddings - the bubble itself will draw the visible material.
        snackbarView.setPadding(0, 0, 0, 0)

        // Center the bubble horizontally (avoid full-width "stretch") while keeping side margins.
        val sidePadding = activity.resources.getDimensionPixelSize(R.dimen.padding_24)
        val containerLp = snackbarView.layoutParams
        when (containerLp) {
            is FrameLayout.LayoutParams -> {
                containerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Keeps whatever vertical gravity the snackbar has and replaces only the
                // horizontal part with center.
                containerLp.gravity = (containerLp.gravity and Gravity.VERTICAL_GRAVITY_MASK) or Gravity.CENTER_HORIZONTAL
                containerLp.leftMargin = sidePadding
                containerLp.rightMargin = sidePadding
                snackbarView.layoutParams = containerLp
            }
            is ViewGroup.MarginLayoutParams -> {
                // Fallback if the snackbar uses a different layout params type.
                containerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                containerLp.leftMargin = sidePadding
                containerLp.rightMargin = sidePadding
                snackbarView.layoutParams = containerLp
            }
        }

        val bubble = ViewGameToastBinding.inflate(activity.layoutInflater)

        // Keep some side spacing even when the toast needs to wrap.
        val screenWidth = activity.resources.displayMetrics.widthPixels
        // For example, on a 1080px screen with 72px side padding the bubble is capped at 1080 -
        // 144 = 936px; the floor of 0 covers padding wider than the screen.
        val maxBubbleWidth = (screenWidth - (sidePadding * 2)).coerceAtLeast(0)
        bubble.root.maxWidth = maxBubbleWidth

        // Apply the SDK font if available.
        val sdkTypeface = if (SelriVioSDK.isInitialized()) SelriVioSDK.getInstance().sdkTheme().fontTypeface else null
        if (sdkTypeface != null) {
            bubble.tvGameToastHeadline.typeface = sdkTypeface
            bubble.tvGameToastSubtext.typeface = sdkTypeface
        }

        val accent = ContextCompat.getColor(activity, type.accentColorRes)
        bubble.ivGameToastIcon.setImageResource(type.iconRes)
        bubble.ivGameToastIcon.setColorFilter(accent)

        bubble.tvGameToastHeadline.text = headline

        if (subText.isNullOrEmpty()) {
            bubble.tvGameToastSubtext.visibility = View.GONE
        } else {
            bubble.tvGameToastSubtext.visibility = View.VISIBLE
            bubble.tvGameToastSubtext.text = subText
        }

        // Add an accent stroke in the type's color.
        val bg = bubble.root.background as? android.graphics.drawable.GradientDrawable
        if (bg != null) {
            val strokeColor = accent
            // Gives 1dp in pixels with a floor of 1, e.g. a density of 0.75 truncates to 0 and
            // becomes 1.
            val strokeWidthPx = (activity.resources.displayMetrics.density * 1f).toInt().coerceAtLeast(1)
            // mutate() gives this bubble its own drawable state, so the stroke does not carry over
            // to other views sharing the same background resource.
            val mutableBg = bg.mutate() as android.graphics.drawable.GradientDrawable
            mutableBg.setStroke(strokeWidthPx, strokeColor)
            bubble.root.background = mutableBg
        }

        bubble.root.setOnClickListener {
            snackbar.dismiss()
        }
        // Added as the first child, ahead of the built-in content, which keeps its hidden text
        // view.
        snackbarView.addView(bubble.root, 0)

        // Show right below an anchor in the upper half of the screen, otherwise anchor the snackbar to it.
        if (anchor != null) {
            val rootLoc = IntArray(2)
            root.getLocationInWindow(rootLoc)
            val anchorLoc = IntArray(2)
            anchor.getLocationInWindow(anchorLoc)
            // Both positions are window coordinates, so subtracting the root's top gives the
            // anchor's offset inside the root.
            val anchorTopInRoot = anchorLoc[1] - rootLoc[1]
            val anchorBottomInRoot = anchorTopInRoot + anchor.height

            // A zero height means layout has not run yet, and then the code falls back to
            // setAnchorView.
            if (anchor.height > 0 && root.height > 0 && anchorTopInRoot < root.height / 2) {
                val gap = activity.resources.getDimensionPixelSize(R.dimen.padding_8)
                (snackbarView.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
                    lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    // For example, an anchor at 200px with a height of 100px and a gap of 24px
                    // puts the bubble's top at 324px.
                    lp.topMargin = anchorBottomInRoot + gap
                    snackbarView.layoutParams = lp
                }
            } else {
                snackbar.setAnchorView(anchor)
            }
        }

        // Runs before show(), which only queues the snackbar for display.
        onShown?.invoke()
        snackbar.show()
        return snackbar
    }
}
