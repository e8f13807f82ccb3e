package com.selrivio.sdk.client.profile

import com.selrivio.SdkRegistry

/**
 * Suspends until the registered client callback returns its offline stats.
 */
internal suspend fun loadOfflineStats() = run {
    val clientCallback = SdkRegistry.instance.clientCallback
    clientCallback.offlineStats()
}
