package com.selrivio.sdk.callback

/**
 * A no-argument completion callback; callers pass lambdas.
 */
fun interface CommonCallback {
    fun call()
}
