/*
 * Wraps a CustomNativeAd in a holder that exposes it read-only.
 */
package app.ads

class CustomNativeAdHolder(val ad: CustomNativeAd)
