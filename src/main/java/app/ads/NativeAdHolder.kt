/*
 * Wraps a NativeAd in a holder that exposes it read-only.
 */
package app.ads

class NativeAdHolder(val ad: NativeAd)
