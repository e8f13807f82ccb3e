/*
 * Returns the offline statistics that the SDK's registered client callback supplies.
 */
package com.selrivio.sdk.client.profile

import com.selrivio.SelriVioSDK

internal suspend fun loadOfflineStats() = run {
    val clientCallback = SelriVioSDK.instance.clientCallback
    clientCallback.offlineStats()
}
