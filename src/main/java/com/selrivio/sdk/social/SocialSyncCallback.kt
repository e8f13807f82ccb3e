package com.selrivio.sdk.social

/**
 * Result of a social sync with the server.
 */
interface SocialSyncCallback {
    fun onComplete()
    fun onFailure()
}
