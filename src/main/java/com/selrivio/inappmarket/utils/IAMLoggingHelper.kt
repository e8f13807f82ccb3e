/*
 * Messages go to Logcat at error level; exceptions reach the SDK's client callback if one is set.
 */
package com.selrivio.inappmarket.utils

import android.util.Log
import com.selrivio.SelriVioSDK

internal object IAMLoggingHelper {

    fun log(tag: String?, message: String?) {
        Log.e(tag, message!!)
    }

    fun logException(tag: String?, e: Exception?) {
        // A null tag becomes empty and a null exception becomes a blank Exception.
        SelriVioSDK.getInstance()?.clientCallback?.logException(tag ?: "", e ?: Exception());
    }

    fun logException(tag: String?, e: String?) {
        SelriVioSDK.getInstance()?.clientCallback?.logException(tag ?: "", Exception(e));
    }
}
