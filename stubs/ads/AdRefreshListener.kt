// Stand-in for the ads SDK's banner refresh callback (package `ads`, as this app imports it; Maven Central does not
// serve the SDK): told when a banner on screen got a new ad or failed to. The stand-in's banners do not refresh.
package ads

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

interface AdRefreshListener {
    fun onRefreshed()

    fun onRefreshFailed(adError: LoadAdError)
}
