// Stand-in for the GMA Next-Gen ads SDK's LoadAdError (com.google.android.libraries.ads.mobile.sdk.common), which
// Maven Central does not serve: why a load failed.
package com.google.android.libraries.ads.mobile.sdk.common

class LoadAdError(val code: ErrorCode, val message: String) {
    enum class ErrorCode { INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL }
}
