/*
 * Pulls the in-app product catalogue and the user's transactions from Firebase callable functions
 * and writes them into the local DAOs, and in debug mode builds encrypted product lists from the
 * same catalogue call. Requests and responses are JSON strings made and read with Gson. Product
 * down-sync runs only when the preference flag under the client's default-products key is set, is
 * skipped while the last successful sync is under three days old, and is guarded by a one-minute
 * start-time lock kept in preferences. Transaction sync uses the same lock check under its own
 * key. Results are handled in Task completion listeners, with product storage moved onto the SDK's
 * external coroutine scope and data-refresh events posted on the main-thread scope.
 */
package com.selrivio.inappmarket.data.remote

import com.selrivio.SelriVioSDK.Companion.getInstance
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.DefaultIAMProductData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductSyncRequest
import com.selrivio.inappmarket.data.entity.IAMProductSyncResponse
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncRequest
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncResponse
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.SecurityUtils
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.utils.DateUtils
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 *Singleton for synchronising InAppMarket data through Firebase remote database
 */
internal object IAMFirebaseRemoteDB {

    /**
     * Names of Firebase callable functions passed to getHttpsCallable, not full URLs.
     */
    private const val PRODUCT_SYNC_URL = "getProducts"
    internal const val PURCHASE_SYNC_URL = "updateTransactions"

    /**
     * Synchronised on the singleton, so two callers cannot both pass the lock check before the
     * start time is written. The network call finishes later in a listener, so after this method
     * returns only the stored start time keeps repeat syncs from starting.
     */
    @Synchronized
    fun downSyncProductList(initCallback: IAMRequestCallback?) {
        if (!IAMPrefDao.getBooleanValue(
                getInstance().appContext,
                getInstance().client.defaultIAMProductsInsertedKey(),
            )
        ) {
            // Without the default-products flag the sync is reported as failed and no request is
            // sent.
            initCallback?.onFailure()
            return
        }

        val lastDownSyncTime = IAMPrefDao.getLongValue(
            getInstance().appContext,
            "iam_product_last_down_sync_time",
        )
        // Products are re-synced at most once every 3 days
        if (lastDownSyncTime > Calendar.getInstance().timeInMillis
            - 259200000L
        ) {
            // A sync that finished within the window counts as success without touching the
            // network.
            initCallback?.onSuccess()
            return
        }

        if (!isLastSyncLockingTimeExpired(
                IAMPrefDao.getLongValue(
                    getInstance().appContext,
                    "iam_product_down_sync_start_time",
                ),
            )
        ) {
            // Another sync started less than a minute ago, so this call reports success even
            // though that sync may still be running.
            initCallback?.onSuccess()
            return
        }

        // The start time is written before the call and is not cleared on failure, so a failed
        // sync blocks retries until the minute has passed.
        IAMPrefDao.saveLongVal(
            getInstance().appContext,
            "iam_product_down_sync_start_time",
            DateUtils.currentDateTimeMillis(),
        )

        // The last local modification time is sent so the request carries how far the local
        // catalogue has already been updated.
        val lastModifyTime = IAMProductDao.lastModificationTime()
        val sdkHeaderData = 107
        val appIdentifier = getInstance().client.id()
        FirebaseFunctions.getInstance().getHttpsCallable(PRODUCT_SYNC_URL)
            .call(
                Gson().toJson(
                    IAMProductSyncRequest(
                        lastModifyTime,
                        sdkHeaderData,
                        appIdentifier,
                    ),
                ),
            )
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Decoding and the DAO insert run on the SDK's external scope instead of
                    // inside the Task listener.
                    getInstance().externalScope.launch {
                        val productSyncResponse = Gson()
                            .fromJson(
                                task.result.data as String,
                                IAMProductSyncResponse::class.java,
                            )
                        if (productSyncResponse != null &&
                            productSyncResponse.isSuccess()
                        ) {
                            IAMProductDao.insertAll(productSyncResponse.productList)
                            // The last-sync time is saved only after a successful insert, so a
                            // failed or unsuccessful response leaves the three-day check open for
                            // the next call.
                            IAMPrefDao.saveLongVal(
                                getInstance().appContext,
                                "iam_product_last_down_sync_time",
                                Calendar.getInstance().timeInMillis,
                            )
                            initCallback?.onSuccess()
                        } else {
                            initCallback?.onFailure()
                        }
                    }
                } else {
                    initCallback?.onFailure()
                }
            }
    }

    /**
     * Debug-only helper that requests the catalogue with modification time 0, wraps the whole
     * product list in DefaultIAMProductData and returns it encrypted. It returns an empty string
     * outside debug mode or when the response is not successful. Because it suspends on await, an
     * error from the call is thrown to the caller.
     */
    suspend fun encryptedProductListDev(): String {
        if (!getInstance().clientCallback.debugMode()) {
            return ""
        }
        val sdkHeaderData = 107
        val appIdentifier = getInstance().client.id()

        val productSyncResponse = Gson()
            .fromJson(
                FirebaseFunctions.getInstance().getHttpsCallable(PRODUCT_SYNC_URL)
                    .call(
                        Gson().toJson(
                            IAMProductSyncRequest(
                                0,
                                sdkHeaderData,
                                appIdentifier,
                            ),
                        ),
                    )
                    .await().data as String,
                IAMProductSyncResponse::class.java,
            )
        return if (productSyncResponse.isSuccess()) {
            val defaultProductList = DefaultIAMProductData()
            defaultProductList.addDefaultProduct(productSyncResponse.productList)
            SecurityUtils.encrypt(Gson().toJson(defaultProductList))
        } else {
            ""
        }
    }

    /**
     * Same request as encryptedProductListDev, but only products matching the requested type and
     * currency pairs are kept before encrypting; it returns an empty string outside debug mode or
     * on an unsuccessful response.
     */
    suspend fun encryptedProductListDev2(productList: List<Pair<IAMProductType, IAMCurrency>>): String {
        if (!getInstance().clientCallback.debugMode()) {
            return ""
        }
        val sdkHeaderData = 107
        val appIdentifier = getInstance().client.id()

        val productSyncResponse = Gson()
            .fromJson(
                FirebaseFunctions.getInstance().getHttpsCallable(PRODUCT_SYNC_URL)
                    .call(
                        Gson().toJson(
                            IAMProductSyncRequest(
                                0,
                                sdkHeaderData,
                                appIdentifier,
                            ),
                        ),
                    )
                    .await().data as String,
                IAMProductSyncResponse::class.java,
            )
        return if (productSyncResponse.isSuccess()) {
            // Keeps only unknown-reward products whose type and currency are requested
            val productDevList = productSyncResponse.productList.filter { prodRes ->
                if (prodRes.rewardType() == IAMRewardType.UNKNOWN_REWARD) {
                    // An empty request list keeps nothing rather than everything. With productList
                    // [(A, X)], an unknown-reward product of type A and currency X is kept, and
                    // one of type A and currency Y is dropped.
                    if (productList.isNotEmpty()) {
                        var isValid = false
                        productList.forEach { pair ->
                            if (pair.first == prodRes.productType() &&
                                pair.second == prodRes.currency()
                            ) {
                                isValid = true
                            }
                        }
                        isValid
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            val defaultProductList = DefaultIAMProductData()
            defaultProductList.addDefaultProduct(productDevList)
            SecurityUtils.encrypt(Gson().toJson(defaultProductList))
        } else {
            ""
        }
    }

    /**
     * The difference is made absolute and then cut to whole seconds. A start 61,000 ms ago gives
     * 61 > 60 and counts as expired; 60,500 ms gives 60 and does not. A start time in the future
     * is measured the same way, by distance.
     */
    fun isLastSyncLockingTimeExpired(
        lastSyncTime: Long,
    ): Boolean {
        return abs(DateUtils.currentDateTimeMillis() - lastSyncTime) / 1000 > 60 // 1 min lock
    }

    /**
     * Sends locally pending transactions and receives server-side ones in a single request, then
     * stores the returned list. Outside the sign-in check, it does nothing when transaction sync
     * is disabled or when another sync started within the last minute.
     */
    @Synchronized
    internal fun syncUserTransactionList(userId: String) {
        if (SignInHelper.isSignInRequestPending()) {
            // While a sign-in request is pending, that request is sent instead and no transactions
            // are synced in this call.
            SignInHelper.sendSignInRequest()
            return
        }
        if (!getInstance().client.transactionSyncEnabled()) {
            return
        }
        if (!isLastSyncLockingTimeExpired(
                IAMPrefDao.getLongValue(
                    getInstance().appContext,
                    "purchase_down_sync_start_time",
                ),
            )
        ) {
            return
        }
        IAMPrefDao.saveLongVal(
            getInstance().appContext,
            "purchase_down_sync_start_time",
            DateUtils.currentDateTimeMillis(),
        )
        // Pending up-sync transactions and the down-sync modification time go into one request, so
        // local changes are uploaded and remote changes are fetched together.
        val upSyncPendingTransactionList = IAMTransactionDao
            .getUpSyncPendingTransactionList()
        val lastModifyTime = IAMTransactionDao.lastModificationTimeForDownSync()
        val purchaseSyncRequest = Gson().toJson(
            IAMTransactionSyncRequest(
                userId,
                upSyncPendingTransactionList,
                lastModifyTime,
            ),
        )
        FirebaseFunctions.getInstance().getHttpsCallable(PURCHASE_SYNC_URL).call(purchaseSyncRequest)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Unlike the product sync, decoding and inserting here run directly in the
                    // Task listener.
                    val transactionSyncRes = Gson().fromJson(
                        task.result.data as String,
                        IAMTransactionSyncResponse::class.java,
                    )
                    if (transactionSyncRes != null && transactionSyncRes.isSuccess()) {
                        IAMTransactionDao.insertAllTransactions(transactionSyncRes.transactionList)
                        // A refresh event is posted only when the server returned at least one
                        // transaction, so an empty successful sync notifies no one.
                        if (transactionSyncRes.transactionList.isNotEmpty()) {
                            getInstance().mainThreadScope.launch {
                                getInstance().postIAMDataRefresh(
                                    DataRefreshType.TRANSACTION_SYNC,
                                )
                            }
                        }
                    } else {
                        // A null response is logged as "Unknown error"; otherwise the server's
                        // error message is logged.
                        IAMLoggingHelper
                            .logException(
                                this.javaClass.simpleName,
                                Exception(transactionSyncRes?.errorMessage ?: "Unknown error"),
                            )
                    }
                } else {
                    IAMLoggingHelper
                        .logException(this.javaClass.simpleName, task.exception)
                }
            }
    }

}
