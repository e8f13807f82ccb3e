package rewardads

/**
 * Events of one rewarded ad. RewardedAdManager calls onLoaded, onLoadFailed, onAdDismissed and
 * onShowFailed, while implementers write onAdLoaded, onAdFailedToLoad, onAdClosed and
 * onAdFailedToShow; the called names pass on to the written ones.
 */
interface RewardLoadListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(message: String)
    fun onUserEarnedReward()
    fun onAdClosed()
    fun onAdFailedToShow(message: String)

    fun onLoaded() = onAdLoaded()
    fun onLoadFailed(message: String) = onAdFailedToLoad(message)
    fun onAdDismissed() = onAdClosed()
    fun onShowFailed(message: String) = onAdFailedToShow(message)
}
