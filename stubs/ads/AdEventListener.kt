// Stand-in for the ads SDK's banner event callback (package `ads`, as this app imports it; Maven Central does not
// serve the SDK). Replaces the SDK copy src/main/java/ads/AdEventListener.kt, whose supertypes are obfuscated SDK
// internals (common.e_2, common.x_2); that copy stays out of the build.
package ads

interface AdEventListener {
    /** A banner ad was put on screen. */
    fun onAdImpression() {}
}
