package com.selrivio.inappmarket.utils

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.selrivio.inappmarket.R
import java.text.NumberFormat
import java.util.Locale

/**
 * Small view helpers shared by the store screens and the popups around them.
 */
object IAMUIUtils {

    /** Gem counts and prices with the locale's grouping, e.g. 12500 -> "12,500". */
    fun getFormattedNumber(number: Long): String =
        NumberFormat.getIntegerInstance(Locale.getDefault()).format(number)

    /**
     * The product image folder for this screen's density: xxxhdpi from 560 dpi, xxhdpi from 400,
     * xhdpi from 280, else hdpi.
     */
    fun deviceResolution(context: Context): String {
        val dpi = context.resources.displayMetrics.densityDpi
        return when {
            dpi >= DisplayMetrics.DENSITY_560 -> IAMConstants.IMAGE_RESOLUTION_XXXHDPI
            dpi >= DisplayMetrics.DENSITY_400 -> IAMConstants.IMAGE_RESOLUTION_XXHDPI
            dpi >= DisplayMetrics.DENSITY_280 -> IAMConstants.IMAGE_RESOLUTION_XHDPI
            else -> IAMConstants.IMAGE_RESOLUTION_HDPI
        }
    }

    /** Plays the bounce press animation on the view, then runs onEnd. */
    fun animClick(view: View, context: Context, onEnd: () -> Unit) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.bounce)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                onEnd()
            }
        })
        view.startAnimation(animation)
    }

    /**
     * The drawable as a background that takes the size of the view's content instead of forcing
     * the view to the drawable's own size.
     */
    fun contentSizedBackground(drawable: Drawable): Drawable =
        object : LayerDrawable(arrayOf(drawable)) {
            override fun getIntrinsicWidth(): Int = -1
            override fun getIntrinsicHeight(): Int = -1
        }

    /** Paints the text with a vertical gold gradient around the app's gold colour. */
    fun applyGoldTextEffect(textView: TextView) {
        val gold = textView.context.getColor(R.color.color_gold)
        textView.post {
            val height = textView.textSize.coerceAtLeast(1f)
            textView.paint.shader = LinearGradient(
                0f, 0f, 0f, height,
                intArrayOf(0xFFFFF4B8.toInt(), gold, 0xFFB8860B.toInt()),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            textView.invalidate()
        }
    }
}
