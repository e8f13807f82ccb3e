package com.selrivio.inappmarket.ui.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Result a screen hands back: to the previous back stack entry as a [Bundle]
 * ([SelriVioNavigator.popBackStackWithResult]) or to the activity that started the host as a
 * legacy result code and intent ([Platform.finishWithResult]).
 */
interface ScreenResult {
    val hasSuccessfulResult: Boolean

    /** Result code for the legacy caller: RESULT_OK on success, RESULT_CANCELED otherwise. */
    val activityResultCode: Int
        get() = if (hasSuccessfulResult) Activity.RESULT_OK else Activity.RESULT_CANCELED

    fun toBundle(): Bundle

    fun toLegacyResultIntent(): Intent?
}
