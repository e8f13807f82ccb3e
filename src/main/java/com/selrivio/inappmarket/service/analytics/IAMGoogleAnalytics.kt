package com.selrivio.inappmarket.service.analytics

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * The store's and the ads' analytics: events and user properties go to the host app through the
 * SDK's client callback (the app logs them). A failure there is logged and never reaches the
 * caller.
 */
object IAMGoogleAnalytics {

    fun sendCustomEvent(eventName: String, category: String, action: String, label: String) {
        forwardEvent(eventName, category, action, label, "")
    }

    /** An ads step; clarity is the step's short name for session recordings. */
    fun sendAdStep(eventName: String, category: String, action: String, label: String, clarity: String) {
        forwardEvent(eventName, category, action, label, clarity)
    }

    /** A screen was shown. */
    fun sendTracker(screenName: String) {
        forwardEvent(screenName, "Screen", screenName, screenName, "")
    }

    fun setRemoveAdsProperty(removeAdsPurchased: Boolean) {
        forwardUserProperty("remove_ads_purchased", removeAdsPurchased.toString())
    }

    fun setGemsQuantityProperties(gems: Long) {
        forwardUserProperty("gems_quantity", gems.toString())
    }

    fun setContinuesSessionWithoutNetworkProperty(count: Int) {
        forwardUserProperty("continues_session_without_network", count.toString())
    }

    fun setInterstitialAdLoadCountProperty(count: Int) {
        forwardUserProperty("interstitial_ad_load_count", count.toString())
    }

    fun setInterstitialAdLoadFailedNoNetworkCountProperty(count: Int) {
        forwardUserProperty("interstitial_ad_load_failed_no_network_count", count.toString())
    }

    fun setInterstitialAdLoadFailedOtherCountProperty(count: Int) {
        forwardUserProperty("interstitial_ad_load_failed_other_count", count.toString())
    }

    private fun forwardEvent(eventName: String, category: String, action: String, label: String, clarity: String) {
        try {
            SelriVioSDK.getInstance().clientCallback.onAnalyticsEvent(eventName, category, action, label, clarity)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(IAMGoogleAnalytics::class.java.simpleName, e)
        }
    }

    private fun forwardUserProperty(key: String, value: String) {
        try {
            SelriVioSDK.getInstance().clientCallback.onAnalyticsUserProperty(key, value)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(IAMGoogleAnalytics::class.java.simpleName, e)
        }
    }
}
