package com.selrivio.sdk.utils

import android.util.Log
import com.selrivio.SelriVioSDK

/**
 * Logging of the SDK layer, the counterpart of IAMLoggingHelper: messages go to logcat and
 * exceptions to the host app through ClientCallback.logException.
 */
object SDKLoggingHelper {

    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.e(tag, message.toString())
    }

    /**
     * Dropped when there is no exception, or before the SDK is initialized (no host callback yet).
     */
    @JvmStatic
    fun logException(tag: String?, e: Exception?) {
        if (e == null || !SelriVioSDK.isInitialized()) return
        SelriVioSDK.getInstance().clientCallback.logException(tag, e)
    }
}
