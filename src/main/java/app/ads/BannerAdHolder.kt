/*
 * Wraps a BannerAd in a holder that exposes it read-only.
 */
package app.ads

import ads.BannerAd

class BannerAdHolder(val ad: BannerAd)
