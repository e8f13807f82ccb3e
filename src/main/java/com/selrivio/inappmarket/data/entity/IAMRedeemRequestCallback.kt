package com.selrivio.inappmarket.data.entity

import android.app.Activity

/**
 * The requester of a redeem (gems spent on an item) and its result.
 */
interface IAMRedeemRequestCallback {
    fun requestingActivity(): Activity
    fun isActiveRequest(): Boolean
    fun onRedeemRequestFailed(error: IAMTransactionRequestError)
    fun onRedeemRequestFinished()
}
