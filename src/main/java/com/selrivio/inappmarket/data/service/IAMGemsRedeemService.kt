/*
 * Spends gems on in-app products by writing acknowledged REDEEM transactions to the local
 * transaction store and reporting the outcome. initiateRedeem keeps the request and its callback
 * in two shared fields, then sends GEMS products to either a one-time path or a recurring path
 * that adds to one transaction per order id; every other currency fails at once. Both paths end in
 * onRedeemRequestFinished or onRedeemRequestFailed. These send an analytics event, clear the
 * shared fields, hand the result to the callback on the main thread and post a data refresh. Only
 * one request is tracked at a time, so a new initiateRedeem call replaces whatever was pending.
 */
package com.selrivio.inappmarket.data.service

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * As a Kotlin object it has a single instance, so the pending request and callback below are
 * shared by every caller.
 */
internal object IAMGemsRedeemService {
    /**
     * Set by initiateRedeem and read with !! by the path methods and handlers, which holds only
     * while a request is in flight; both handlers set it back to null once they match the request
     * id.
     */
    private var currentRedeemRequest: IAMGemsRedeemRequest? = null
    /**
     * Nullable: a request without a callback still runs and sends analytics, and only the
     * notification is skipped through the ?. call.
     */
    private var currentRedeemRequestCallback: IAMRedeemRequestCallback? = null

    /**
     * Both fields are stored before branching because the path methods and handlers read the
     * product from the field, and only the requestId is passed along.
     */
    internal fun initiateRedeem(
        redeemRequest: IAMGemsRedeemRequest,
        redeemRequestCallback: IAMRedeemRequestCallback?
    ) {
        currentRedeemRequest = redeemRequest
        currentRedeemRequestCallback = redeemRequestCallback

        // The recurring check depends on the currency as well as the type, and the return below
        // keeps the one-time branch from also running; a recurring product priced in another
        // currency fails with UNSUPPORTED_CURRENCY here.
        if (redeemRequest.product.productType()
                .isRecurringHoldingProduct(redeemRequest.product.currency())
        ) {
            if (redeemRequest.product.currency() == IAMCurrency.GEMS) {
                initiateSingleTransactionRecurringRedeemRequest(redeemRequest.requestId)
            } else {
                onRedeemRequestFailed(
                    redeemRequest.requestId,
                    IAMTransactionRequestError.UNSUPPORTED_CURRENCY
                )
            }
            return
        }
        if (redeemRequest.product.currency() == IAMCurrency.GEMS) {
            initiateGemsCurrencyProductPurchaseRequest(redeemRequest.requestId)
            return
        }
        onRedeemRequestFailed(
            redeemRequest.requestId,
            IAMTransactionRequestError.UNSUPPORTED_CURRENCY
        )
    }

    /**
     * A one-time product can be redeemed once: an existing one-time transaction for the same
     * productId fails with PRODUCT_ALREADY_PURCHASED before the balance is even read.
     */
    private fun initiateGemsCurrencyProductPurchaseRequest(requestId: String) {
        val transaction = IAMTransactionDao.getOneTimeTransactionByProductId(
            currentRedeemRequest!!.product.productId
        )
        if (transaction == null) {
            val availableGems: Long = IAMHelperService.getAvailableGems()
            // A balance equal to the price is enough; with a price of 50, a balance of 50 passes
            // and 49 fails with INSUFFICIENT_BALANCE.
            if (availableGems >= currentRedeemRequest!!.product.price) {
                // The random UUID makes each order id distinct; the same value goes in as both the
                // first and third constructor arguments.
                val orderId =
                    "p_" + currentRedeemRequest!!.product.productType()
                        .id() + "_" + UUID.randomUUID()
                val transaction1 = IAMTransaction(
                    orderId, currentRedeemRequest!!.product.productId, orderId,
                    currentRedeemRequest!!.product.price, false, 0,
                    IAMTransactionType.REDEEM, IAMTransactionState.ACKNOWLEDGED,
                    SelriVioSDK.getInstance().serverTime(), 0L, 107,
                    SelriVioSDK.getInstance().clientCallback.appVersion()
                )
                // The pending-sync flag is set before the insert so the stored row carries it.
                transaction1.setUpSyncPending(true)
                IAMTransactionDao.insertTransaction(transaction1, null)
                // The caller is told of success before the transaction sync is requested, and the
                // callback itself runs later on the main thread.
                onRedeemRequestFinished(requestId)
                SelriVioSDK.getInstance().syncIAMTransactions(false)
            } else {
                onRedeemRequestFailed(
                    requestId,
                    IAMTransactionRequestError.INSUFFICIENT_BALANCE
                )
            }
        } else {
            onRedeemRequestFailed(
                requestId,
                IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED
            )
        }
    }

    /**
     * Recurring products keep one active transaction per order id, which is derived from the
     * product id and price, so each redeem adds to that row instead of inserting another.
     */
    private fun initiateSingleTransactionRecurringRedeemRequest(requestId: String) {
        val orderId: String =
            IAMHelperService.recurringTransactionOrderId(
                currentRedeemRequest!!.product.productId,
                currentRedeemRequest!!.product.price
            )

        val availableGems: Long = IAMHelperService.getAvailableGems()
        // Too few gems here fail with WALLET_UPDATE_ERROR, not the INSUFFICIENT_BALANCE used by
        // the one-time path.
        if (availableGems >= currentRedeemRequest!!.product.price) {
            var transaction: IAMTransaction? =
                IAMTransactionDao.getActiveTransactionByOrderId(orderId)
            if (transaction == null) {
                transaction = IAMTransaction(
                    orderId, currentRedeemRequest!!.product.productId, orderId,
                    currentRedeemRequest!!.product.price, true, 1,
                    IAMTransactionType.REDEEM, IAMTransactionState.ACKNOWLEDGED,
                    SelriVioSDK.getInstance().serverTime(), 0L, 107,
                    SelriVioSDK.getInstance().clientCallback.appVersion()
                )
            } else {
                // Worked example: an existing row with holding id 2 and quantity 30, redeemed at
                // price 10, becomes holding id 3 and quantity 40, so quantity grows by the price,
                // not by one.
                transaction.setRecurringHoldingId(transaction.recurringHoldingId + 1)
                transaction.setQuantity(
                    transaction.quantity + currentRedeemRequest!!.product.price
                )
            }
            transaction.setUpSyncPending(true)
            // The same insert call stores both a new and an updated transaction, and its boolean
            // result alone chooses finished or UNKNOWN_ERROR.
            if (IAMTransactionDao.insertTransaction(transaction, null)) {
                onRedeemRequestFinished(requestId)
            } else {
                onRedeemRequestFailed(requestId, IAMTransactionRequestError.UNKNOWN_ERROR)
            }
        } else {
            onRedeemRequestFailed(
                requestId,
                IAMTransactionRequestError.WALLET_UPDATE_ERROR
            )
        }
    }

    private fun onRedeemRequestFailed(
        requestId: String,
        transactionRequestError: IAMTransactionRequestError
    ) {
        // Analytics, clearing and the callback happen only when the id matches the stored request;
        // a mismatched id skips all of that but still posts the data refresh below.
        if (requestId == currentRedeemRequest?.requestId) {
            if (currentRedeemRequest!!.product.productType() === IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_Hint",
                    "IAM_Hint_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_Hint_Purchase_" + transactionRequestError.errorLabel() + "_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.productType() === IAMProductType.UNDO) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_Undo",
                    "IAM_Undo_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_Undo_Purchase_" + transactionRequestError.errorLabel() + "_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.productType() === IAMProductType.GAME_CUSTOM) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_GC_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_GC",
                    "IAM_GC_Purchase_" + transactionRequestError.errorLabel(),
                    "IAM_GC_Purchase_" + transactionRequestError.errorLabel() + "_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.currency() === IAMCurrency.GEMS) {
                // Reached only for GEMS products outside the hint, undo and game-custom types.
                // UNSUPPORTED_CURRENCY failures carry a non-GEMS currency, so they send no event
                // unless the type is one of those three.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_PurchaseFailed",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_" + transactionRequestError.errorLabel() + "_" + currentRedeemRequest!!.product
                        .productId,
                    "IAM_InventoryProduct_Purchase_" + transactionRequestError.errorLabel() + "_" + currentRedeemRequest!!.source
                )
            }
            // Both fields are cleared at once. The captured callback is invoked when the launched
            // block runs on the main thread.
            currentRedeemRequest = null
            // The callback is copied to a local before the field is cleared; reading the field
            // inside the launched block would find null.
            val callback = currentRedeemRequestCallback
            currentRedeemRequestCallback = null
            SelriVioSDK.getInstance().mainThreadScope.launch {
                callback?.onRedeemRequestFailed(transactionRequestError)
            }
        }
        // This sits outside the id check, so a refresh is posted on every failure, even when no
        // request matches.
        SelriVioSDK.getInstance().mainThreadScope.launch {
            SelriVioSDK.getInstance()
                .postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }

    /**
     * Mirrors the failure handler, with one extra branch so that any product that matches the
     * stored id sends some event.
     */
    private fun onRedeemRequestFinished(requestId: String) {
        if (requestId == currentRedeemRequest?.requestId) {
            if (currentRedeemRequest!!.product.productType() === IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase",
                    "IAM_Hint",
                    "IAM_Hint_Purchase",
                    "IAM_Hint_Purchase_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.productType() === IAMProductType.UNDO) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase",
                    "IAM_Undo",
                    "IAM_Undo_Purchase",
                    "IAM_Undo_Purchase_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.productType() === IAMProductType.GAME_CUSTOM) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_GC_Purchase",
                    "IAM_GC",
                    "IAM_GC_Purchase",
                    "IAM_GC_Purchase_" + currentRedeemRequest!!.source
                )
            } else if (currentRedeemRequest!!.product.currency() === IAMCurrency.GEMS) {
                // Action and label carry the product id and the request source, which separates
                // events per item and per entry point.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_Purchase_finished",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_finished_" + currentRedeemRequest!!.product
                        .productId,
                    "IAM_InventoryProduct_Purchase_finished_" + currentRedeemRequest!!.source
                )
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_Purchase_finished",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_finished_" + currentRedeemRequest!!.product.productId,
                    "IAM_Gems_Purchase_finished_" + currentRedeemRequest!!.source
                )
            }
            // Same ordering as the failure path: both fields clear now and the captured callback
            // runs later on the main thread.
            currentRedeemRequest = null
            val callback = currentRedeemRequestCallback
            currentRedeemRequestCallback = null
            SelriVioSDK.getInstance().mainThreadScope.launch {
                callback?.onRedeemRequestFinished()
            }
        }
        // As on the failure path, the refresh is posted whether or not the id matched.
        SelriVioSDK.getInstance().mainThreadScope.launch {
            SelriVioSDK.getInstance()
                .postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }
}
