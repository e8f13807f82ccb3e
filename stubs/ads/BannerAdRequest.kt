// Stand-in for the ads SDK's banner request (package `ads`, the GMA Next-Gen SDK's BannerAdRequest as this app
// imports it; Maven Central does not serve the SDK). Replaces the SDK copy src/main/java/ads/BannerAdRequest.kt,
// which stays out of the build.
package ads

class BannerAdRequest private constructor(internal val adUnitId: String, internal val adSize: BannerAdSize) {
    class Builder(private val adUnitId: String, private val adSize: BannerAdSize) {
        fun build(): BannerAdRequest = BannerAdRequest(adUnitId, adSize)
    }
}
