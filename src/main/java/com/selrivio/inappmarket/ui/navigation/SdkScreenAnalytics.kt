/*
 * Sends each screen view as one custom event, passing eventName as the first, third and fourth
 * arguments and category second.
 */
package com.selrivio.inappmarket.ui.navigation

import com.selrivio.sdk.firebase.SDKAnalyticsCommon

internal object SdkScreenAnalytics {

    fun logScreenView(eventName: String, category: String = eventName) {
        SDKAnalyticsCommon.sendCustomEvent(
            eventName,
            category,
            eventName,
            eventName
        )
    }
}
