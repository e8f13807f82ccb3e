package ads.interstitial

/** What one interstitial unit tells when its ad closes or cannot be shown. */
interface AdCloseListener {
    fun onAdClosed()
}
