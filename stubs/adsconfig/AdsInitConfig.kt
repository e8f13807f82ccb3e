// Stand-in for the ads SDK's initialisation settings and status (package `adsconfig`, the GMA Next-Gen SDK's
// InitializationConfig / InitializationStatus as this app imports them; Maven Central does not serve the SDK).
package adsconfig

class AdsInitConfig private constructor(internal val appId: String) {
    class Builder(private val appId: String) {
        fun build(): AdsInitConfig = AdsInitConfig(appId)
    }
}

/** The outcome of one initialisation: for the app ID it was given. */
class AdsInitStatus internal constructor(internal val appId: String)
