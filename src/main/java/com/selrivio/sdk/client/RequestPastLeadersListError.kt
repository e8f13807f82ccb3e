/*
 * Reports an exception's message to onError, prefixed as unexpected, on the calling thread.
 */
package com.selrivio.sdk.client

internal fun reportUnexpectedError(onError: (message: String) -> Unit, e: Exception) {
    onError("Unexpected error: ${e.message}")
}
