/*
 * Reports a null payload to onError with a fixed generic message.
 */
package com.selrivio.sdk.client

internal fun fetchLeadersNullRecordError(onError: (error: String) -> Unit) {
    onError("Something went wrong...")
}
