/*
 * Reports a rejected response to onError with its message, or a generic text when the response or
 * its message is null.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.LeadersResponse

internal fun fetchLeadersResponseError(onError: (error: String) -> Unit,
                                       response: LeadersResponse?) {
    val message = response?.message ?: "Something went wrong..."
    onError(message)
}
