package com.selrivio.inappmarket.ui.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * What a screen of the navigation graph hands back: to the previous screen as a Bundle (saved
 * under "screen_result_bundle"), or to the activity that started the graph as a result code and
 * an Intent in the form the older activity screens read.
 */
interface ScreenResult {
    /** RESULT_OK for a successful result, else RESULT_CANCELED, unless a result says otherwise. */
    val activityResultCode: Int
        get() = if (hasSuccessfulResult) Activity.RESULT_OK else Activity.RESULT_CANCELED

    val hasSuccessfulResult: Boolean

    fun toBundle(): Bundle

    /** The extras the older activity screens read; null when there is nothing to pass on. */
    fun toLegacyResultIntent(): Intent? = null
}
