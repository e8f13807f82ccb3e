package ads.interstitial

/**
 * The app's interstitial listener: AdManager hands it to both interstitial units as their close
 * listener and calls onAdClosed itself when no ad can be shown.
 */
interface AdListener : AdCloseListener
