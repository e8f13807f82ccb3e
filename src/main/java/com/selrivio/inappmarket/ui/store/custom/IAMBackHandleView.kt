package com.selrivio.inappmarket.ui.store.custom

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A popup view laid out from XML (its layout's root) that handles the back key itself: the host
 * activity hands back presses to the popup shown on top.
 */
abstract class IAMBackHandleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    abstract fun onBackPressed()
}
