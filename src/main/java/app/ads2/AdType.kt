package app.ads2

/**
 * The ad formats the app requests; each has its own ad unit id (ClientCallback.admobAdUnitId).
 * GS_INTERSTITIAL is the interstitial shown at game start.
 */
enum class AdType {
    BANNER,
    NATIVE,
    INTERSTITIAL,
    APP_OPEN,
    REWARD,
    GS_INTERSTITIAL
}
