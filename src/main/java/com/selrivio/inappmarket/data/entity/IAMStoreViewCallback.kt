package com.selrivio.inappmarket.data.entity

/**
 * What a store screen asks of its host: closing, the rewarded ad that pays free gems, a real-money
 * purchase by a user who is not signed in permanently, and a missing network.
 */
interface IAMStoreViewCallback {
    /** Called when the store view has closed; a host with nothing to tidy keeps this default. */
    fun iamClose() {}
    fun iamLoadRewardAd()
    fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback)
    fun notPermanentUser(product: IAMProduct)
    fun handleNoNetwork()
}
