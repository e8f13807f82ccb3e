// Stand-in for the GMA Next-Gen ads SDK's AdLoadCallback (com.google.android.libraries.ads.mobile.sdk.common), which
// Maven Central does not serve: receives the result of one load, later on the main looper.
package com.google.android.libraries.ads.mobile.sdk.common

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T)

    fun onAdFailedToLoad(adError: LoadAdError)
}
