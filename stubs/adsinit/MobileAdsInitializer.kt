// Stand-in for the ads SDK's initialiser (package `adsinit`, the GMA Next-Gen SDK's MobileAds.initialize as this app
// imports it; Maven Central does not serve the SDK): reports completion once, later on the main looper.
package adsinit

import adsconfig.AdsInitConfig
import adsconfig.AdsInitStatus
import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.StandInAds

object MobileAdsInitializer {
    fun initialize(context: Context, config: AdsInitConfig, onComplete: (AdsInitStatus) -> Unit) {
        StandInAds.post { onComplete(AdsInitStatus()) }
    }
}
