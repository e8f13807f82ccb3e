package com.selrivio.sdk.callback

/**
 * Result of a server time request: the server's time in milliseconds, or a failure.
 */
interface ServerTimeCallback {
    fun onSuccess(serverTime: Long)
    fun onFailed()
}
