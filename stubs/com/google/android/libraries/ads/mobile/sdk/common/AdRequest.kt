// Stand-in for the GMA Next-Gen ads SDK's AdRequest (com.google.android.libraries.ads.mobile.sdk.common), which
// Maven Central does not serve: the request for one app-open, interstitial or rewarded ad of an ad unit.
package com.google.android.libraries.ads.mobile.sdk.common

class AdRequest private constructor(internal val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build(): AdRequest = AdRequest(adUnitId)
    }
}
