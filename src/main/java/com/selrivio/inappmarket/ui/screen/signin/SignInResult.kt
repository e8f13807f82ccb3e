package com.selrivio.inappmarket.ui.screen.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.selrivio.inappmarket.ui.navigation.ScreenResult
import com.selrivio.sdk.utils.SDKConstants

/**
 * Result the [SignInScreen] hands back to its caller.
 *
 * Three outcomes:
 *  - [Success] — the user signed in.
 *  - [Failed] — signing in did not succeed.
 *  - [Cancelled] — the user dismissed the screen without signing in.
 *
 * Serialised to a [Bundle] as a plain [KEY_KIND] string.
 */
internal sealed class SignInResult : ScreenResult {

    override val activityResultCode: Int
        get() = when (this) {
            Success -> Activity.RESULT_OK
            Cancelled -> Activity.RESULT_CANCELED
            // A code apart from RESULT_OK and RESULT_CANCELED, so a caller reading only the code
            // can tell a failure from a cancel.
            Failed -> SDKConstants.RESULT_CODE_FAILED
        }

    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override fun toBundle(): Bundle = Bundle().apply {
        // These kind strings must stay in step with fromBundle. Renaming one makes older saved
        // bundles parse as Failed.
        putString(KEY_KIND, when (this@SignInResult) {
            Success -> KIND_SUCCESS
            Cancelled -> KIND_CANCELLED
            Failed -> KIND_FAILED
        })
    }

    override fun toLegacyResultIntent(): Intent? = null

    data object Success : SignInResult()
    data object Failed : SignInResult()
    data object Cancelled : SignInResult()

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"
        private const val KEY_KIND = "kind"

        /** Parses a bundle back. Treats anything unrecognised as
         *  [Failed]. */
        fun fromBundle(bundle: Bundle): SignInResult = when (
            bundle.getString(KEY_KIND)
        ) {
            KIND_SUCCESS -> Success
            KIND_CANCELLED -> Cancelled
            else -> Failed
        }

        private const val KIND_SUCCESS = "success"
        private const val KIND_FAILED = "failed"
        private const val KIND_CANCELLED = "cancelled"
    }
}
