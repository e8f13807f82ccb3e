package com.selrivio.inappmarket.data.entity

/**
 * The steps of the rewarded ad that pays a watch-ad product, reported by the host that shows it.
 * onRewardedAdLoaded answers whether the ad should still be shown.
 */
interface IAMRewardAdRequestCallback {
    fun onRewardedAdLoaded(alreadyLoaded: Boolean): Boolean
    fun rewardVideoLoadRequested()
    fun rewardVideoLoading()
    fun onUserEarnedReward()
    fun onRewardedAdFailedToShow()
    fun onRewardedAdFailedToLoad()
    fun onRewardAdClosed()
}
