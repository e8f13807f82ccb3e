/*
 * Routes in-app market purchase requests to one of three flows based on the product's currency.
 * Reward and watch-ad products become locally stored transactions, real-money products go to the
 * Google billing service, and any other currency fails. Every flow reads and writes the request's
 * requestState: initiatePurchase sets IN_PROCESS, a rewarded-ad grant sets REWARD_EARNED, and the
 * shared finish and failure handlers act only from the states they accept. Each handler logs an
 * analytics event, sets the terminal state, and then posts the caller's callback and an IAM data
 * refresh on the main-thread scope. addGemsOnAppMigration separately credits carried-over gems
 * once, guarded by a preference flag.
 */
package com.selrivio.inappmarket.data.service

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.entity.PurchaseRequestState
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no per-purchase state of its own; everything that changes during a purchase lives on the
 * request object that is passed through each method.
 */
internal object IAMGemsPurchaseService {

    /**
     * Product id of the single migration transaction, used both to look it up and to create it.
     */
    const val APP_MIGRATION_PRODUCT_ID = "app_migration"
    /**
     * Resolved once, when the object is first accessed, so SelriVioSDK.getInstance() must already
     * return a ready instance by then.
     */
    private val iamGoogleService = SelriVioSDK.getInstance().iamGoogleService()

    /**
     * Passes only the product id to the Google service and adapts its callbacks onto this object's
     * shared handlers. The service can poll isPurchaseRequestActive to check that the request is
     * still IN_PROCESS and that the caller still considers it active.
     */
    private fun initiateRealMoneyProductPurchaseRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback
    ) {
        iamGoogleService.processProductPurchaseRequest(
            request.product.productId,
            object : IAMGoogleService.ProductPurchaseRequestCallback {
                override fun isPurchaseRequestActive(): Boolean =
                    isActiveRequest(request, callback)

                override fun purchaseRequestFailed(error: IAMTransactionRequestError) {
                    onPurchaseRequestFailed(request, error, callback)
                }

                override fun purchaseRequestFinished() {
                    onPurchaseRequestFinished(request, callback)
                }

                override fun requestingActivity(): Activity = callback.requestingActivity()
            }
        )
    }

    /**
     * Credits a reward or watch-ad product locally. It first refuses a one-time reward that has
     * already been claimed, then merges the quantity into the active transaction for the same
     * order id or creates a new one. Only after a successful insert does it record the claim and
     * finish the request. The already-claimed check for the 2X daily reward runs in
     * initiatePurchase, before the ad is shown, not here.
     */
    private fun initiateSingleTransactionRecurringPurchaseRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.product.currency() == IAMCurrency.REWARDS) {
            if (request.product.rewardType() == IAMRewardType.DAILY_REWARD) {
                // A failure here only takes effect while the request is IN_PROCESS. After a
                // rewarded-ad grant the state is REWARD_EARNED, so this path stays silent.
                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        request,
                        IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        callback
                    )
                    return
                }
            } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                if (IAMPrefDao.getBooleanValue(
                        SelriVioSDK.getInstance().appContext, "login_reward_claimed"
                    )
                ) {
                    onPurchaseRequestFailed(
                        request,
                        IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        callback
                    )
                    return
                }
            }
        }
        // The bonus is folded into one amount; for example, quantity 10 with extraQuantity 5 gives
        // 15.
        val finalQuantity = request.product.quantity + request.product.extraQuantity
        // The id is built from the product id and the final quantity, so repeated claims of the
        // same product and amount resolve to the same active transaction.
        val orderId = IAMHelperService.recurringTransactionOrderId(
            request.product.productId,
            finalQuantity
        )
        // A lookup result of null means there is nothing to merge into, so a fresh acknowledged
        // transaction is created, stamped with server time, with the order id in both its first
        // and third fields.
        var transaction =
            IAMTransactionDao.getActiveTransactionByOrderId(orderId)
        if (transaction == null) {
            transaction = IAMTransaction(
                orderId,
                request.product.productId,
                orderId,
                finalQuantity,
                true,
                1,
                IAMTransactionType.PURCHASE,
                IAMTransactionState.ACKNOWLEDGED,
                SelriVioSDK.getInstance().serverTime(),
                0L,
                107,
                SelriVioSDK.getInstance().clientCallback.appVersion()
            )
        } else {
            // Merges a repeat claim into the existing transaction. For example, an existing record
            // with quantity 15 and holding id 1 becomes quantity 30 and holding id 2 after another
            // 15-unit claim.
            transaction.recurringHoldingId += 1
            transaction.quantity += finalQuantity
        }
        // Set on both the new and the merged path, so every change is queued for upload.
        transaction.upSyncPending = true
        // The boolean result decides the outcome: true finishes the request, false fails it with
        // UNKNOWN_ERROR.
        val success = IAMTransactionDao.insertTransaction(transaction, null)
        if (success) {
            if (request.product.currency() == IAMCurrency.REWARDS) {
                if (request.product.rewardType() == IAMRewardType.DAILY_REWARD || request.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    // The claim is written only after a successful insert, so a failed write does
                    // not use up the reward. DAILY_REWARD and the 2X reward both write this same
                    // key.
                    IAMPrefDao.saveLongVal(
                        SelriVioSDK.getInstance().appContext,
                        "daily_reward_claim_date",
                        DateUtils.currentDate().timeInMillis
                    )
                } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                    IAMPrefDao.saveBooleanValue(
                        SelriVioSDK.getInstance().appContext,
                        "login_reward_claimed",
                        true
                    )
                }
            }
            // Watch-ad purchases are finished when the reward ad is closed
            if (request.product.currency() != IAMCurrency.WATCH_AD)
                onPurchaseRequestFinished(request, callback)
        } else onPurchaseRequestFailed(
            request,
            IAMTransactionRequestError.UNKNOWN_ERROR,
            callback
        )
    }

    /**
     * Delegates showing the ad to the caller and maps each ad lifecycle event onto analytics and
     * the shared finish and failure handlers.
     */
    private fun initiateWatchAdRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback
    ) {
        callback.showRewardAd(object : IAMRewardAdRequestCallback {
            // The return value tells the caller whether the ad should still be shown. The
            // alreadyLoaded parameter is not read.
            override fun onRewardedAdLoaded(alreadyLoaded: Boolean): Boolean {
                val activeRequest = isActiveRequest(request, callback)
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loaded",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Loaded",
                    "IAM_WatchAd_Loaded_${request.source}"
                )
                return activeRequest
            }

            override fun rewardVideoLoadRequested() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Requested",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Requested",
                    "IAM_WatchAd_Requested_${request.source}"
                )
            }

            override fun rewardVideoLoading() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loading",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Loading",
                    "IAM_WatchAd_Loading_${request.source}"
                )
            }

            // FINISHED is accepted as well as IN_PROCESS because the close handler can finish the
            // request before the reward callback arrives. State moves to REWARD_EARNED before the
            // transaction runs, so a repeated reward callback is ignored and the finish handler,
            // which accepts REWARD_EARNED, still proceeds.
            override fun onUserEarnedReward() {
                if (request.requestState == PurchaseRequestState.IN_PROCESS || request.requestState == PurchaseRequestState.FINISHED) {
                    request.requestState = PurchaseRequestState.REWARD_EARNED
                    initiateSingleTransactionRecurringPurchaseRequest(request, callback)
                }
            }

            override fun onRewardedAdFailedToShow() {
                onPurchaseRequestFailed(
                    request,
                    IAMTransactionRequestError.REWARD_AD_FAILED_TO_SHOW,
                    callback
                )
            }

            override fun onRewardedAdFailedToLoad() {
                onPurchaseRequestFailed(
                    request,
                    IAMTransactionRequestError.REWARD_AD_FAILED_TO_LOAD,
                    callback
                )
            }

            // If no reward has arrived yet, finishing is delayed by 500 ms on the external scope
            // and then hopped back to the main thread. A reward that lands during the delay
            // switches the state to REWARD_EARNED, which the finish handler still accepts. For any
            // other state, finishing runs now; it does nothing if the request is already FAILED or
            // FINISHED.
            override fun onRewardAdClosed() {
                if (request.requestState == PurchaseRequestState.IN_PROCESS) {
                    // Give a late reward callback a moment before finishing the request
                    SelriVioSDK.getInstance().externalScope.launch {
                        delay(500)
                        SelriVioSDK.getInstance().mainThreadScope.launch {
                            onPurchaseRequestFinished(request, callback)
                        }
                    }
                } else
                    onPurchaseRequestFinished(request, callback)
            }
        })
    }

    /**
     * Both sides must agree: the request is still IN_PROCESS, and the caller still reports the
     * request as active.
     */
    private fun isActiveRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback
    ): Boolean = request.requestState == PurchaseRequestState.IN_PROCESS && callback.isActiveRequest()

    /**
     * Acts only while IN_PROCESS, so the first failure wins. A failure arriving after a finish,
     * after an earlier failure, or after REWARD_EARNED is dropped. The analytics event is chosen
     * by currency first, then by reward type or product type.
     */
    private fun onPurchaseRequestFailed(
        request: IAMGemsPurchaseRequest,
        error: IAMTransactionRequestError,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.requestState == PurchaseRequestState.IN_PROCESS) {
            if (request.product.currency() == IAMCurrency.WATCH_AD) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAdFailed",
                    "IAM_WatchAd",
                    "IAM_WatchAd_${error.errorLabel()}",
                    "IAM_WatchAd_${error.errorLabel()}_${request.source}"
                )
            } else if (request.product.currency() == IAMCurrency.REWARDS) {
                if (request.product.rewardType() == IAMRewardType.DAILY_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_${error.errorLabel()}",
                        "IAM_DailyRewards_${error.errorLabel()}_${request.source}"
                    )
                } else if (request.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_${error.errorLabel()}",
                        "IAM_DailyRewards_2X_${error.errorLabel()}_${request.source}"
                    )
                } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_LoginRewardsPurchaseFailed",
                        "IAM_LoginRewards",
                        "IAM_LoginRewards_${error.errorLabel()}",
                        "IAM_LoginRewards_${error.errorLabel()}_${request.source}"
                    )
                }
            } else if (request.product.productType() == IAMProductType.REMOVE_ADS_PRODUCT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_PurchaseFailed",
                    "IAM_RemoveAds",
                    "IAM_RemoveAds_Purchase_${error.errorLabel()}",
                    "IAM_RemoveAds_Purchase_${error.errorLabel()}_${request.source}"
                )
            } else if (request.product.productType() == IAMProductType.GEMS) {
                // For gems, the product id goes into the third event field and the request source
                // into the fourth.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_PurchaseFailed",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_${error.errorLabel()}_${request.product.productId}",
                    "IAM_Gems_Purchase_${error.errorLabel()}_${request.source}"
                )
            }
            // The state is set before either coroutine is launched, so a re-entrant call in the
            // meantime sees FAILED and does nothing. The caller's callback and the data refresh
            // are posted as separate main-thread tasks.
            request.requestState = PurchaseRequestState.FAILED
            SelriVioSDK.getInstance().mainThreadScope.launch {
                callback?.onPurchaseRequestFailed(error)
            }
            SelriVioSDK.getInstance().mainThreadScope.launch {
                SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
            }
        }
    }

    /**
     * Accepts IN_PROCESS or REWARD_EARNED and moves the request to FINISHED. Unlike the failure
     * handler, its final branch logs a gems event for any product type not matched above.
     */
    private fun onPurchaseRequestFinished(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.requestState == PurchaseRequestState.IN_PROCESS || request.requestState == PurchaseRequestState.REWARD_EARNED) {
            if (request.product.currency() == IAMCurrency.WATCH_AD) {
                // A watch-ad finish logs two events, collected and closed, because this handler
                // runs when the ad closes.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Collected",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Collected",
                    "IAM_WatchAd_Collected_${request.source}"
                )
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Closed",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Closed",
                    "IAM_WatchAd_Closed_${request.source}"
                )
            } else if (request.product.currency() == IAMCurrency.REWARDS) {
                if (request.product.rewardType() == IAMRewardType.DAILY_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewards_Collected",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_Collected",
                        "IAM_DailyRewards_Collected_${request.source}"
                    )
                } else if (request.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewards_Collected_2X",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_Collected_2X",
                        "IAM_DailyRewards_Collected_2X_${request.source}"
                    )
                } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_LoginRewards_Collected",
                        "IAM_LoginRewards",
                        "IAM_LoginRewards_Collected",
                        "IAM_LoginRewards_Collected_${request.source}"
                    )
                }
            } else if (request.product.productType() == IAMProductType.REMOVE_ADS_PRODUCT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds",
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds_Purchase_finished_${request.source}"
                )
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_Purchase_finished",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_finished_${request.product.productId}",
                    "IAM_Gems_Purchase_finished_${request.source}"
                )
            }
            // As in the failure handler, the state is changed before the main-thread callback and
            // refresh are posted, so later finish calls are ignored.
            request.requestState = PurchaseRequestState.FINISHED
            SelriVioSDK.getInstance().mainThreadScope.launch {
                callback?.onPurchaseRequestFinished()
            }
            SelriVioSDK.getInstance().mainThreadScope.launch {
                SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
            }
        }
    }

    /**
     * Returns true on every path, so the result carries no information about success. Zero or
     * negative input just marks the migration as done. Input already migrated is skipped. If an
     * earlier migration transaction exists, it is reused unchanged and only the flag is set.
     */
    internal fun addGemsOnAppMigration(gems: Long): Boolean {
        // Logged on every call, including repeat calls and zero amounts, before any of the guards
        // run.
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_GemsOnMigration_Done",
            "IAM_GemsOnMigration",
            "IAM_Gems",
            "IAM_GemsOnMigration_Done_${gems}"
        )
        if (gems <= 0L) {
            IAMPrefDao.saveBooleanValue(
                SelriVioSDK.getInstance().appContext, "old_currency_migration_done",
                true
            )
            return true
        }
        if (IAMPrefDao.getBooleanValue(
                SelriVioSDK.getInstance().appContext, "old_currency_migration_done"
            )
        ) {
            return true
        }
        // Migrated gems are capped at 50
        val finalGems = if (gems > 50L) 50L else gems
        var transaction =
            IAMTransactionDao.getOneTimeTransactionByProductId(APP_MIGRATION_PRODUCT_ID)
        var success = true
        if (transaction == null) {
            // A random UUID keeps the id unique; it fills both the first and third fields, as the
            // order id does for recurring purchases.
            val transactionId = "p_migration_${UUID.randomUUID()}"
            transaction = IAMTransaction(
                transactionId,
                APP_MIGRATION_PRODUCT_ID,
                transactionId,
                finalGems,
                false,
                0,
                IAMTransactionType.PURCHASE,
                IAMTransactionState.ACKNOWLEDGED,
                SelriVioSDK.getInstance().serverTime(),
                0L,
                107,
                SelriVioSDK.getInstance().clientCallback.appVersion()
            )
            transaction.upSyncPending = true
            success = IAMTransactionDao.insertTransaction(transaction, null)
        }
        // The flag is set only after a successful insert, so a failed write leaves it unset and
        // the next call tries again.
        if (success) {
            IAMPrefDao.saveBooleanValue(
                SelriVioSDK.getInstance().appContext, "old_currency_migration_done",
                true
            )
        }
        return true
    }

    /**
     * Entry point for every purchase. It sets IN_PROCESS first because every later handler checks
     * that state. The callback may be null only for reward products handled without an ad. The
     * watch-ad, 2X daily, and real-money branches dereference it with !! and throw a
     * NullPointerException on null.
     */
    internal fun initiatePurchase(
        purchaseRequest: IAMGemsPurchaseRequest,
        purchaseRequestCallback: IAMPurchaseRequestCallback?
    ) {
        purchaseRequest.requestState = PurchaseRequestState.IN_PROCESS
        if (purchaseRequest.product.currency() == IAMCurrency.REWARDS) {
            // The 2X daily reward is checked for a prior daily claim before the ad is shown. The
            // ad's grant then runs the recurring transaction, which records the daily claim date.
            if (purchaseRequest.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        purchaseRequest,
                        IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        purchaseRequestCallback
                    )
                } else {
                    initiateWatchAdRequest(purchaseRequest, purchaseRequestCallback!!)
                }
            } else {
                initiateSingleTransactionRecurringPurchaseRequest(
                    purchaseRequest, purchaseRequestCallback
                )
            }
        } else if (purchaseRequest.product.currency() == IAMCurrency.WATCH_AD) {
            initiateWatchAdRequest(purchaseRequest, purchaseRequestCallback!!)
        } else if (purchaseRequest.product.currency() == IAMCurrency.REAL_MONEY) {
            initiateRealMoneyProductPurchaseRequest(
                purchaseRequest, purchaseRequestCallback!!
            )
        } else
            onPurchaseRequestFailed(
                purchaseRequest, IAMTransactionRequestError.UNSUPPORTED_CURRENCY,
                purchaseRequestCallback
            )
    }
}
