// Stand-in for the ads SDK's initialisation settings and status (package `adsconfig`, the GMA Next-Gen SDK's
// InitializationConfig / InitializationStatus as this app imports them; Maven Central does not serve the SDK).
package adsconfig

class AdsInitConfig private constructor() {
    class Builder(appId: String) {
        fun build(): AdsInitConfig = AdsInitConfig()
    }
}

/** The outcome of one initialisation. */
class AdsInitStatus internal constructor()
