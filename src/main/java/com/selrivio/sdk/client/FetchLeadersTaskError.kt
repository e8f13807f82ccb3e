/*
 * Reports a failed fetch task to onError with a fixed generic message.
 */
package com.selrivio.sdk.client

internal fun fetchLeadersTaskError(onError: (error: String) -> Unit) {
    onError("Something went wrong...")
}
