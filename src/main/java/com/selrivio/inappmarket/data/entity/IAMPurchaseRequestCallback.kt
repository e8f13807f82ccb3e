package com.selrivio.inappmarket.data.entity

import android.app.Activity

/**
 * The requester of a gems purchase (real money, reward or watch-ad): where the billing flow runs,
 * whether the request still matters, its result, and showing the rewarded ad.
 */
interface IAMPurchaseRequestCallback {
    fun requestingActivity(): Activity
    fun isActiveRequest(): Boolean
    fun onPurchaseRequestFailed(error: IAMTransactionRequestError)
    fun onPurchaseRequestFinished()
    fun showRewardAd(rewardAdRequestCallback: IAMRewardAdRequestCallback)
}
