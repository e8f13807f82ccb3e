// Stand-in for the GMA Next-Gen ads SDK's FullScreenContentError (com.google.android.libraries.ads.mobile.sdk.common),
// which Maven Central does not serve: why a full-screen ad could not be shown.
package com.google.android.libraries.ads.mobile.sdk.common

class FullScreenContentError(val code: ErrorCode, val message: String) {
    enum class ErrorCode { INTERNAL_ERROR, APP_NOT_FOREGROUND, AD_ALREADY_USED }
}
