/*
 * Connects to Google Play Billing, keeps product details and purchase records in step with local
 * storage, and runs one purchase request and one product-detail request at a time. Connection
 * starts one second after construction. Purchases reported by Play pass through processPurchases,
 * which checks signatures, merges them with stored transactions and products, and saves the
 * changed ones. validatePurchases then acknowledges or consumes pending transactions one by one.
 * Two small state machines are advanced by repeated calls to checkAndProcessPurchaseRequest and
 * checkAndProcessProductQueryRequest, and every billing callback calls them again. The shared
 * fields (billingClient, mProductDetailMap, both request states and isProductQueryInProcess) are
 * what move each machine forward.
 */
package com.selrivio.inappmarket.data.service

import android.app.Activity
import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMSecurityUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The instance registers itself as the listener for purchase updates, connection state,
 * product-detail responses and purchase-query responses, so every asynchronous billing result
 * returns to the overrides below.
 */
class IAMGoogleService(private val applicationContext: Context):  PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener, PurchasesResponseListener {

    companion object {
        /**
         * Tag passed to every IAMLoggingHelper call in this class.
         */
        private const val TAG = "IAPService"
    }

    /**
     * Stops a second product-detail query from starting while one is pending.
     * queryOneTimeProductDetails sets it to true. It is cleared after the last failed retry, in
     * onProductDetailsResponse, on disconnect, in onDestroy and in closeProductQueryRequest.
     */
    private var isProductQueryInProcess = false
    /**
     * Maps product id to Play ProductDetails and is the only source used to build a billing flow.
     * It is filled only in onProductDetailsResponse, with INAPP details whose id matches a stored
     * product.
     */
    private var mProductDetailMap = HashMap<String, ProductDetails>()
    /**
     * Holds one purchase request at a time. processProductPurchaseRequest replaces it, and
     * closeProductPurchaseRequest clears it.
     */
    private var productPurchaseRequestCallback : ProductPurchaseRequestCallback? = null
    private var productQueryRequestCallback : ProductQueryRequestCallback? = null
    /**
     * Current step of the purchase machine. It is read and advanced only inside
     * checkAndProcessPurchaseRequest.
     */
    private var productPurchaseRequestState = ProductPurchaseRequestState.NONE
    /**
     * Current step of the product-query machine. It is read and advanced only inside
     * checkAndProcessProductQueryRequest.
     */
    private var productQueryRequestState = ProductQueryRequestState.NONE
    /**
     * Product id of the open purchase request. Null means no request is open, and the next step
     * then closes the request.
     */
    private var requestedProductId : String? = null
    /**
     * Assigned in init. reconnectWithBillingClient replaces it with a new client once the old one
     * is CLOSED.
     */
    private lateinit var billingClient : BillingClient

    /**
     * Pending purchases are enabled for one-time products, so purchases that have not completed
     * arrive with purchaseState PENDING and processPurchases stores them as PENDING.
     */
    init {
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        // The connection starts on a background coroutine after 1000 ms. The result arrives in
        // onBillingSetupFinished, or in onBillingServiceDisconnected if the connection drops
        // later.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            // Wait one second before connecting to the billing client.
            delay(1000)
            IAMLoggingHelper.log(TAG, "BillingClient: Start connection...")
            // Exceptions are only logged. The client then stays not ready, and a later request
            // step calls reconnectWithBillingClient.
            try {
                billingClient.startConnection(this@IAMGoogleService)
            } catch (e: SecurityException) {
                IAMLoggingHelper.logException(TAG, e)
            } catch (e: RuntimeException) {
                IAMLoggingHelper.logException(TAG, e)
            }
        }
    }

    /**
     * ITEM_ALREADY_OWNED from acknowledge or consume is treated like success in validatePurchases,
     * so the transaction is still marked done. A null result gives false.
     */
    private fun canFailGracefully(billingResult: BillingResult?): Boolean {
        return billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
    }

    /**
     * Each call runs one step on the main-thread scope. From NONE it moves to
     * CONNECTING_WITH_BILLING_CLIENT and either calls itself again (client ready) or reconnects.
     * When connected, it moves to GETTING_PRODUCT_DETAILS and starts a query unless one is
     * pending. The next call then reports onProductQueryFinished and closes. If the client is
     * still not ready at the connecting step, the callback gets onProductQueryFinished as well,
     * because there is no failure path.
     */
    private fun checkAndProcessProductQueryRequest() {
        SelriVioSDK.getInstance().mainThreadScope.launch {
            if (productQueryRequestState == ProductQueryRequestState.NONE) {
                productQueryRequestState = ProductQueryRequestState.CONNECTING_WITH_BILLING_CLIENT
                if (billingClient.isReady) {
                    checkAndProcessProductQueryRequest()
                } else {
                    // The next step comes when onBillingSetupFinished or
                    // onBillingServiceDisconnected calls this method again.
                    reconnectWithBillingClient()
                }
            } else if (productQueryRequestState == ProductQueryRequestState.CONNECTING_WITH_BILLING_CLIENT) {
                if (billingClient.isReady) {
                    productQueryRequestState = ProductQueryRequestState.GETTING_PRODUCT_DETAILS
                    // If a query is already running, nothing starts here. That query's response
                    // handler, onProductDetailsResponse, calls this method again.
                    if (isProductQueryInProcess == false) {
                        queryOneTimeProductDetails()
                    }
                } else {
                    productQueryRequestCallback?.onProductQueryFinished()
                    closeProductQueryRequest()
                }
            } else if (productQueryRequestState == ProductQueryRequestState.GETTING_PRODUCT_DETAILS) {
                productQueryRequestCallback?.onProductQueryFinished()
                closeProductQueryRequest()
            } else  {
                closeProductQueryRequest()
            }
        }
    }

    /**
     * Steps through NONE, CONNECTING_WITH_BILLING_CLIENT, GETTING_PRODUCT_DETAILS and
     * PURCHASE_REQUEST_STARTED, one step per call, on the main-thread scope. The error argument is
     * read only in the PURCHASE_REQUEST_STARTED state, where it decides between
     * purchaseRequestFinished and purchaseRequestFailed.
     */
    private fun checkAndProcessPurchaseRequest(iamPurchaseRequestError: IAMTransactionRequestError? = null) {
        SelriVioSDK.getInstance().mainThreadScope.launch {
            // This check comes before the state. A missing callback, a callback reporting
            // inactive, or no product id closes the request without notifying anyone. The same
            // happens for the frequent calls made when no request is open.
            if (productPurchaseRequestCallback == null || productPurchaseRequestCallback?.isPurchaseRequestActive() == false || requestedProductId == null) {
                closeProductPurchaseRequest()
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.NONE) {
                productPurchaseRequestState = ProductPurchaseRequestState.CONNECTING_WITH_BILLING_CLIENT
                if (billingClient.isReady) {
                    checkAndProcessPurchaseRequest()
                } else {
                    reconnectWithBillingClient()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.CONNECTING_WITH_BILLING_CLIENT) {
                if (billingClient.isReady) {
                    productPurchaseRequestState = ProductPurchaseRequestState.GETTING_PRODUCT_DETAILS
                    // If the details are already cached, the method goes straight to the launch
                    // step. Otherwise a query starts, or a pending one is left running, and a
                    // later call from queryOneTimeProductDetails or onProductDetailsResponse takes
                    // the next step.
                    if (mProductDetailMap.containsKey(requestedProductId!!)) {
                        checkAndProcessPurchaseRequest()
                    } else if (isProductQueryInProcess == false) {
                        queryOneTimeProductDetails()
                    }
                } else {
                    // The client is still not ready after a reconnect attempt, so the caller is
                    // told FAILED_TO_CONNECT_WITH_BILLING_CLIENT.
                    val purchaseRequestError = IAMTransactionRequestError.FAILED_TO_CONNECT_WITH_BILLING_CLIENT
                    IAMLoggingHelper.logException(TAG,"onPurchaseRequestStartFailed: ${purchaseRequestError.errorLabel()}")
                    productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                    closeProductPurchaseRequest()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.GETTING_PRODUCT_DETAILS) {
                // The state is set before launching, so the next call without an error counts as
                // the outcome of the billing flow.
                productPurchaseRequestState = ProductPurchaseRequestState.PURCHASE_REQUEST_STARTED
                if (mProductDetailMap.containsKey(requestedProductId!!)) {
                    val activity = productPurchaseRequestCallback?.requestingActivity()
                    // The billing UI needs a live activity. A missing, finishing or destroyed one
                    // fails the request with UNKNOWN_ERROR.
                    if (activity == null || activity.isFinishing || activity.isDestroyed) {
                        productPurchaseRequestCallback?.purchaseRequestFailed(IAMTransactionRequestError.UNKNOWN_ERROR)
                        closeProductPurchaseRequest()
                        return@launch
                    }
                    val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                    val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    val flowParams = billingFlowParamsBuilder.setProductDetailsParamsList(
                        listOf(
                            productDetailsParamsBuilder.setProductDetails(mProductDetailMap[requestedProductId!!]!!).build()
                        )
                    ).build()

                    val responseCode = billingClient.launchBillingFlow(activity, flowParams)
                    IAMLoggingHelper.log(TAG, "launchBillingFlow: BillingResponse ${responseCode.responseCode} ${responseCode.debugMessage}")
                    // After a successful launch inside GameRootActivity, the activity is given the
                    // IAP_PURCHASE app-open-ad blocker.
                    if (isSuccess(responseCode) && activity is GameRootActivity) {
                        activity.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.IAP_PURCHASE)
                    }
                    if (isSuccess(responseCode).not()) {
                        // The launch response code is mapped to a request error. For example,
                        // USER_CANCELED becomes GOOGLE_BILLING_USER_CANCELED, then the request is
                        // failed and closed.
                        val purchaseRequestError = purchaseError(responseCode)
                        IAMLoggingHelper.logException(TAG,"onPurchaseRequestStartFailed: ${purchaseRequestError.errorLabel()}")
                        productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                        closeProductPurchaseRequest()
                    }
                } else {
                    // No Play details exist for the requested id after the query step, for example
                    // when the id was absent from the last successful response.
                    val purchaseRequestError = IAMTransactionRequestError.PRODUCT_NOT_AVAILABLE
                    IAMLoggingHelper.logException(TAG,"onPurchasesRequestFailed: ${purchaseRequestError.errorLabel()}")
                    productPurchaseRequestCallback?.purchaseRequestFailed(purchaseRequestError)
                    closeProductPurchaseRequest()
                }
            } else if (productPurchaseRequestState == ProductPurchaseRequestState.PURCHASE_REQUEST_STARTED) {

                // A call with no error counts as success. This covers calls from processPurchases
                // and from onPurchasesUpdated with OK and a null list, as well as any other caller
                // that passes no error while this state is set.
                if (iamPurchaseRequestError == null || iamPurchaseRequestError == IAMTransactionRequestError.GOOGLE_BILLING_RESULT_OK) {

                    // Purchase Successful
                    productPurchaseRequestCallback?.purchaseRequestFinished()

                } else {
                    IAMLoggingHelper.logException(TAG,"onPurchasesRequestFailed: ${iamPurchaseRequestError.errorLabel()}")
                    productPurchaseRequestCallback?.purchaseRequestFailed(iamPurchaseRequestError)
                }

                closeProductPurchaseRequest()

            } else {
                closeProductPurchaseRequest()
            }
        }
    }

    /**
     * The callback is dropped without being notified. PURCHASE_REQUEST_FINISHED together with the
     * null callback makes every later call end in a close again.
     */
    private fun closeProductPurchaseRequest() {
        requestedProductId = null
        productPurchaseRequestCallback = null
        productPurchaseRequestState = ProductPurchaseRequestState.PURCHASE_REQUEST_FINISHED
    }

    /**
     * Clearing isProductQueryInProcess here lets a later request start a fresh query.
     */
    private fun closeProductQueryRequest() {
        productQueryRequestCallback = null
        isProductQueryInProcess = false
        productQueryRequestState = ProductQueryRequestState.PRODUCT_QUERY_REQUEST_FINISHED
    }

    private fun isNonrecoverableError(billingResult: BillingResult?): Boolean {
        val NONRECOVERABLE_ERRORS: Set<Int> =
            setOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR
            )
        return NONRECOVERABLE_ERRORS.contains(billingResult?.responseCode)
    }

    private fun isRecoverableError(billingResult: BillingResult?): Boolean {
        val RECOVERABLE_ERRORS: Set<Int> =
            setOf(
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            )
        return RECOVERABLE_ERRORS.contains(billingResult?.responseCode)
    }

    /**
     * A null result gives false, because null never equals OK.
     */
    private fun isSuccess(billingResult: BillingResult?): Boolean {
        return billingResult?.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Only used to choose the "Unexpected error" log text in onProductDetailsResponse. Both
     * branches only log.
     */
    private fun isTerribleFailure(billingResult: BillingResult?): Boolean {
        val TERRIBLE_FAILURE =
            setOf(
                BillingClient.BillingResponseCode.USER_CANCELED,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
            )
        return TERRIBLE_FAILURE.contains(billingResult?.responseCode)
    }

    /**
     * Runs on the external scope. Stored transactions are loaded by token and stored products by
     * first product id, in one batch each. Each purchase then gets a derived state and is merged
     * with its stored record. Only new or changed records are saved. Finally, every pending
     * acknowledge or consume is drained, the purchase machine is stepped, a data refresh is
     * posted, and the remove-ads analytics property is updated.
     */
    private fun processPurchases(purchaseList: List<Purchase>) {
        IAMLoggingHelper.log(TAG,"processPurchases: ${purchaseList.size} purchase(s)")
        SelriVioSDK.getInstance().externalScope.launch {
            SelriVioSDK.getInstance().userId()
            val purchasesToUpdate = ArrayList<IAMTransaction>()
            val savedTransactionList = IAMTransactionDao.getTransactionListByTransactionToken(purchaseList.map { it.purchaseToken })
            val savedTransactionMap = mutableMapOf<String, IAMTransaction>()
            for (transaction in savedTransactionList) {
                savedTransactionMap.put(transaction.token, transaction)
            }
            // Only the first product id of each purchase is used, both here and in the
            // IAMTransaction built below.
            val productList = IAMProductDao.getProductListByIds(purchaseList.map { it.products[0] })
            val productDetailsMap = mutableMapOf<String, IAMProduct>()
            for (product in productList) {
                productDetailsMap.put(product.productId, product)
            }
            purchaseList.forEach { purchase ->
                IAMLoggingHelper.log(TAG,"processPurchases: ${purchase.purchaseToken}")
                // A purchase that fails signature verification is only logged. It is not saved,
                // acknowledged or consumed.
                if (IAMSecurityUtils.verifyPurchase(purchase.originalJson, purchase.signature)) {
                    val savedTransaction = savedTransactionMap[purchase.purchaseToken]
                    // Acknowledgement wins over purchase state. An acknowledged purchase whose
                    // purchaseState is PURCHASED is recorded as ACKNOWLEDGED.
                    val transactionState =
                        if (purchase.isAcknowledged) {
                            IAMTransactionState.ACKNOWLEDGED
                        } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            IAMTransactionState.PURCHASED
                        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            IAMTransactionState.PENDING
                        } else {
                            IAMTransactionState.UNSPECIFIED_STATE
                        }
                    val purchaseTransaction = IAMTransaction(
                        purchase.orderId, purchase.products[0], purchase.purchaseToken,
                        purchaseState = transactionState, purchaseTime = purchase.purchaseTime,
                        appVersionName = SelriVioSDK.getInstance().clientCallback.appVersion()
                    )
                    val product = productDetailsMap[purchaseTransaction.productId]
                    // For a known token, the method keeps the stored quantity and modification
                    // time. It also keeps the stored order id when Play supplies none.
                    // upSyncPending stays true if it was already pending or if the state changed.
                    if (savedTransaction != null) {
                        purchaseTransaction.quantity = savedTransaction.quantity
                        purchaseTransaction.lastModificationTime = savedTransaction.lastModificationTime
                        if (purchaseTransaction.orderId.isNullOrEmpty()) {
                            purchaseTransaction.orderId = savedTransaction.orderId
                        }
                        purchaseTransaction.upSyncPending = savedTransaction.upSyncPending ||
                                 purchaseTransaction.transactionState() != savedTransaction.transactionState()
                        // Play reports PURCHASED while the stored record is further along. The
                        // stored in-process state is kept, or ACKNOWLEDGED becomes
                        // ACKNOWLEDGE_IN_PROCESS and CONSUMED becomes CONSUME_IN_PROCESS. The
                        // state then is no longer PURCHASED, so the block below does not reset the
                        // quantity.
                        if (purchaseTransaction.transactionState() != savedTransaction.transactionState() &&
                            purchaseTransaction.transactionState() == IAMTransactionState.PURCHASED) {
                            if (savedTransaction.transactionState().purchaseValidationInProcess()) {
                                purchaseTransaction.transactionState(savedTransaction.transactionState())
                            } else if (savedTransaction.transactionState() == IAMTransactionState.ACKNOWLEDGED) {
                                purchaseTransaction.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                            } else if (savedTransaction.transactionState() == IAMTransactionState.CONSUMED) {
                                purchaseTransaction.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                            }
                        }
                    } else {
                        // A token seen for the first time is always saved.
                        purchaseTransaction.upSyncPending = true
                    }
                    if (product != null) {
                        // Example: quantity 100 and extraQuantity 20 give 120. One-time products
                        // are then marked for acknowledging, and all others for consuming. If the
                        // product is unknown, the record stays PURCHASED until
                        // onProductDetailsResponse converts it.
                        if (purchaseTransaction.transactionState() == IAMTransactionState.PURCHASED) {
                            purchaseTransaction.quantity = product.quantity + product.extraQuantity
                            if (product.isOneTimeProduct) {
                                purchaseTransaction.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                            } else {
                                purchaseTransaction.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                            }
                        } else if (purchaseTransaction.upSyncPending && product.productType() != IAMProductType.REMOVE_ADS_PRODUCT &&
                            purchaseTransaction.quantity <= 0) {
                            purchaseTransaction.quantity = product.quantity + product.extraQuantity
                        }
                    }
                    if (purchaseTransaction.upSyncPending) {
                        purchasesToUpdate.add(purchaseTransaction)
                    }
                } else {
                    IAMLoggingHelper.logException(TAG,"Invalid signature. Check to make sure your public key is correct.")
                }
            }
            IAMTransactionDao.insertAllTransactions(purchasesToUpdate, null)

            // The pending lists are read back from storage, so transactions left over from earlier
            // runs are retried too, not only this batch.
            val acknowledgePendingPurchases = IAMTransactionDao.getAcknowledgePendingTransactions()
            val consumePendingPurchases = IAMTransactionDao.getConsumePendingTransactions()
            validatePurchases(acknowledgePendingPurchases, consumePendingPurchases)
            // Called with no error, so an open PURCHASE_REQUEST_STARTED request is reported as
            // finished.
            checkAndProcessPurchaseRequest()
            SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.BILLING_PURCHASE_UPDATE)
            IAMGoogleAnalytics.setRemoveAdsProperty(SelriVioSDK.getInstance().isRemoveAdsPurchased())
        }
    }

    /**
     * A null result or any code not listed maps to GOOGLE_BILLING_UNKNOWN_ERROR.
     */
    private fun purchaseError(billingResult: BillingResult?): IAMTransactionRequestError {
        return when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_BILLING_UNAVAILABLE
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_DEVELOPER_ERROR
            BillingClient.BillingResponseCode.ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_COMMON_ERROR
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> IAMTransactionRequestError.GOOGLE_BILLING_FEATURE_NOT_SUPPORTED
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_ALREADY_OWNED
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_NOT_OWNED
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_ITEM_UNAVAILABLE
            BillingClient.BillingResponseCode.OK -> IAMTransactionRequestError.GOOGLE_BILLING_RESULT_OK
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> IAMTransactionRequestError.GOOGLE_BILLING_SERVICE_DISCONNECTED
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> IAMTransactionRequestError.GOOGLE_BILLING_SERVICE_UNAVAILABLE
            BillingClient.BillingResponseCode.USER_CANCELED -> IAMTransactionRequestError.GOOGLE_BILLING_USER_CANCELED
            BillingClient.BillingResponseCode.NETWORK_ERROR -> IAMTransactionRequestError.GOOGLE_BILLING_NETWORK_ERROR
            else -> IAMTransactionRequestError.GOOGLE_BILLING_UNKNOWN_ERROR
        }
    }

    /**
     * First the product list is down-synced through IAMHelperService, then Play is asked for INAPP
     * details of the active real-money ids. With the default retryCount of 2, a down-sync that
     * keeps failing is tried three times (2, 1, 0) before the in-process flag is cleared.
     */
    private fun queryOneTimeProductDetails(retryCount : Int = 2) {
        isProductQueryInProcess = true
        IAMLoggingHelper.log(TAG,"queryOneTimeProductDetails")
        IAMHelperService.downSyncIAMProductList(object: IAMRequestCallback {
            override fun onFailure() {
                if (retryCount > 0) {
                    queryOneTimeProductDetails(retryCount-1)
                } else {
                    isProductQueryInProcess = false
                }
                // Both machines are stepped after every failure, including the ones that retry.
                // The flag stays true during retries, so those steps do not start a parallel
                // query.
                checkAndProcessPurchaseRequest()
                checkAndProcessProductQueryRequest()
            }

            override fun onSuccess() {
                val queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder()
                val productList = mutableListOf<QueryProductDetailsParams.Product>()
                val iamIds = IAMHelperService.getActiveRealMoneyIAMProductIds()
                iamIds.forEach { iamId ->
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(iamId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                }
                // With no active ids, no Play query is sent, and onProductDetailsResponse does not
                // run for this attempt.
                if (productList.isNotEmpty()) {
                    queryProductDetailsParamsBuilder.setProductList(productList)
                    billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), this@IAMGoogleService)
                }
                // The purchase machine is stepped as soon as the query is sent, before its
                // response arrives.
                checkAndProcessPurchaseRequest()
            }

        })


    }

    /**
     * Does nothing while the client is ready or still connecting. A client closed by endConnection
     * cannot be reused, so a new one is built with the same listener and pending-purchase setup.
     * The outcome arrives in onBillingSetupFinished.
     */
    private fun reconnectWithBillingClient() {
        if (!billingClient.isReady && billingClient.connectionState != BillingClient.ConnectionState.CONNECTING) {
            if (billingClient.connectionState == BillingClient.ConnectionState.CLOSED) {
                billingClient = BillingClient.newBuilder(applicationContext)
                    .setListener(this)
                    .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    )
                    .build()
            }
            try {
                billingClient.startConnection(this)
            } catch (e: SecurityException) {
                IAMLoggingHelper.logException(TAG, e)
            } catch (e: RuntimeException) {
                IAMLoggingHelper.logException(TAG, e)
            }
        }
    }

    /**
     * Handles one transaction per call. All acknowledgements come first, then consumes, and each
     * success callback calls this method again, so items run one after another while removeAt(0)
     * shrinks the lists. A failure stops the chain and leaves the stored state unchanged for the
     * next run. syncIAMTransactions runs only once both lists are empty.
     */
    internal fun validatePurchases(
        acknowledgePendingPurchases: MutableList<IAMTransaction>,
        consumePendingPurchases: MutableList<IAMTransaction>
    ) {
        if (!acknowledgePendingPurchases.isNullOrEmpty()) {
            val purchaseTransaction = acknowledgePendingPurchases.removeAt(0)
            SelriVioSDK.getInstance().externalScope.launch(){
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseTransaction.token)
                    .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                    if (isSuccess(result) || canFailGracefully(result)) {
                        IAMLoggingHelper.log(TAG,"Acknowledge success - token: ${purchaseTransaction.token}")
                        purchaseTransaction.transactionState(IAMTransactionState.ACKNOWLEDGED)
                        purchaseTransaction.upSyncPending = true
                        IAMTransactionDao.insertTransaction(purchaseTransaction)
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_RemoveAds_Purchase_acknowledged",
                            "IAM_RemoveAds",
                            "IAM_RemoveAds_Purchase_acknowledged",
                            "IAM_RemoveAds_Purchase_acknowledged_${purchaseTransaction.productId}"
                        )
                        validatePurchases(acknowledgePendingPurchases, consumePendingPurchases)
                    } else {
                        // The error is reported through analytics and logging only. The remaining
                        // items are not processed in this run.
                        val errorCode = purchaseError(result)
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed",
                            "IAM_RemoveAds",
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed_${errorCode.errorLabel()}",
                            "IAM_RemoveAds_Purchase_AcknowledgeFailed_${errorCode.errorLabel()}_${purchaseTransaction.productId}"
                        )
                        IAMLoggingHelper.logException(TAG,"Failed to acknowledge for token ${purchaseTransaction.token} - ${errorCode.errorLabel()}")
                    }
                }
            }
        } else if (!consumePendingPurchases.isNullOrEmpty()){
            val purchaseTransaction = consumePendingPurchases.removeAt(0)
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseTransaction.token)
                .build()
            billingClient.consumeAsync(
                consumeParams,
                ConsumeResponseListener { billingResult, outToken ->
                    if (isSuccess(billingResult) || canFailGracefully(billingResult)) {
                        // Handle the success of the consume operation.
                        IAMLoggingHelper.log(TAG,"Consume success - token: ${purchaseTransaction.token}")
                        purchaseTransaction.transactionState(IAMTransactionState.CONSUMED)
                        purchaseTransaction.upSyncPending = true
                        IAMTransactionDao.insertTransaction(purchaseTransaction)
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_Gems_Purchase_Consumed",
                            "IAM_Gems",
                            "IAM_Gems_Purchase_Consumed",
                            "IAM_Gems_Purchase_Consumed_${purchaseTransaction.productId}"
                        )
                        validatePurchases(acknowledgePendingPurchases, consumePendingPurchases)
                    } else {
                        // The error is logged and reported, and the chain stops here for this run.
                        val errorCode = purchaseError(billingResult)
                        IAMLoggingHelper.logException(TAG,"Failed to consume for token ${purchaseTransaction.token} - ${errorCode.errorLabel()}")
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_Gems_Purchase_ConsumeFailed",
                            "IAM_Gems",
                            "IAM_Gems_Purchase_ConsumeFailed_${errorCode.errorLabel()}",
                            "IAM_Gems_Purchase_ConsumeFailed_${errorCode.errorLabel()}_${purchaseTransaction.productId}"
                        )
                    }
                }
            )
        } else {
            // Reached with nothing left to acknowledge or consume, whether because every item
            // succeeded or because the lists started empty.
            SelriVioSDK.getInstance().syncIAMTransactions(false)
        }
    }

    /**
     * Clearing the query flag lets a later step start a new query. Stepping both machines sends a
     * request in the connecting step into reconnect-or-fail, and ends an open started purchase as
     * finished.
     */
    override fun onBillingServiceDisconnected() {
        IAMLoggingHelper.log(TAG,"onBillingServiceDisconnected")
        isProductQueryInProcess = false
        checkAndProcessPurchaseRequest()
        checkAndProcessProductQueryRequest()
    }

    /**
     * Ignored unless the SDK is initialized. On OK it queries product details, queries owned INAPP
     * purchases (answered in onQueryPurchasesResponse) and drains stored pending work. For any
     * code, both machines are stepped, so a request in the connecting step either proceeds or
     * fails.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        if (SelriVioSDK.isInitialized()) {
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage

            IAMLoggingHelper.log(TAG,"onBillingSetupFinished: $responseCode $debugMessage")

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                queryOneTimeProductDetails()
                val queryPurchasesParamsBuilder = QueryPurchasesParams.newBuilder()
                queryPurchasesParamsBuilder.setProductType(BillingClient.ProductType.INAPP)
                billingClient.queryPurchasesAsync(queryPurchasesParamsBuilder.build(),
                    this@IAMGoogleService)

                val acknowledgePendingPurchases = IAMTransactionDao.getAcknowledgePendingTransactions()
                val consumePendingPurchases = IAMTransactionDao.getConsumePendingTransactions()
                validatePurchases(acknowledgePendingPurchases, consumePendingPurchases)

            } else {
                IAMLoggingHelper.logException(TAG, Exception("onBillingSetupFinished: $responseCode $debugMessage"))
            }

            checkAndProcessPurchaseRequest()
            checkAndProcessProductQueryRequest()
        }
    }

    /**
     * Ends the connection only if it is ready. A later reconnect sees CLOSED and builds a new
     * client. Request states and callbacks are left as they are.
     */
    fun onDestroy() {
        IAMLoggingHelper.log(TAG,"ON_DESTROY")
        if (billingClient.isReady) {
            IAMLoggingHelper.log(TAG,"BillingClient can only be used once -- closing connection")
            // If the billing client is ready, close the connection
            billingClient.endConnection()
        }
        isProductQueryInProcess = false
    }

    /**
     * On success with a non-empty list, stored products are reloaded and the INAPP details are
     * copied onto them. The product-detail map is rebuilt, products are saved, and stored
     * PURCHASED transactions are converted. An empty list or an error is only logged. In every
     * case the flag is cleared, both machines are stepped and a refresh is posted.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (isSuccess(billingResult)) {
            val productDetailsList = productDetailsResult.productDetailsList
            if (productDetailsList.isEmpty()) {
                IAMLoggingHelper.logException(TAG,"processProductDetails: Found null ProductDetails. Check to see if the products you requested are correctly published " +
                                "in the Google Play Console.")
            } else {
                val savedProductList = IAMProductDao.getAllProducts()
                val productDetailsMap = mutableMapOf<String, IAMProduct>()
                for (product in savedProductList) {
                    productDetailsMap.put(product.productId, product)
                }
                // Real-money products count as unvalidated until matched below. Other currencies
                // are always valid.
                productDetailsMap.values.forEach { product ->
                    product.validated = product.currency() != IAMCurrency.REAL_MONEY
                }
                // Replaced before filling, so a product missing from this response can no longer
                // start a billing flow.
                mProductDetailMap = HashMap()
                productDetailsList.forEach { productDetails ->
                    when(productDetails.productType) {
                        BillingClient.ProductType.INAPP -> {
                            productDetailsMap[productDetails.productId]?.let {product ->
                                product.validated = true
                                product.title = productDetails.name
                                product.description = productDetails.description
                                product.formattedPrice = productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                                // priceAmountMicros is the price times 1,000,000, so 1.99 is
                                // stored as 1990000. The non-null assertions rely on INAPP details
                                // carrying a one-time offer.
                                product.price = productDetails.oneTimePurchaseOfferDetails!!.priceAmountMicros
                                mProductDetailMap.put(product.productId, productDetails)
                            }
                        }
                    }
                }
                IAMProductDao.insertAll(productDetailsMap.values.toList())
                // Completes purchases that processPurchases saved as PURCHASED while their product
                // was not yet known. The quantity becomes quantity plus extraQuantity, and the
                // state becomes ready for acknowledging or consuming.
                val purchasingTransactionList = IAMTransactionDao.getTransactionListOfState(IAMTransactionState.PURCHASED)
                for (purchase in purchasingTransactionList) {
                    productDetailsMap[purchase.productId]?.let{product ->
                        if (product.currency() == IAMCurrency.REAL_MONEY &&
                            purchase.transactionState() == IAMTransactionState.PURCHASED) {
                            purchase.quantity = product.quantity + product.extraQuantity
                            if (product.isOneTimeProduct) {
                                purchase.transactionState(IAMTransactionState.ACKNOWLEDGE_IN_PROCESS)
                            } else {
                                purchase.transactionState(IAMTransactionState.CONSUME_IN_PROCESS)
                            }
                        }
                    }
                }
                IAMTransactionDao.insertAllTransactions(purchasingTransactionList, null)
            }
        } else if (isTerribleFailure(billingResult)) {
            IAMLoggingHelper.logException(TAG,"onProductDetailsResponse - Unexpected error: $responseCode $debugMessage")
        } else {
            IAMLoggingHelper.logException(TAG,"onProductDetailsResponse: $responseCode $debugMessage")
        }
        isProductQueryInProcess = false
        checkAndProcessPurchaseRequest()
        checkAndProcessProductQueryRequest()
        SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.BILLING_PURCHASE_UPDATE)
    }

    /**
     * OK with a list goes to processPurchases, which steps the purchase machine itself when it
     * finishes. OK without a list counts as success. Any other code is mapped, so USER_CANCELED
     * reaches purchaseRequestFailed as GOOGLE_BILLING_USER_CANCELED while a request is in the
     * started state.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        IAMLoggingHelper.log(TAG,"onPurchasesUpdated: $responseCode $debugMessage")

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                processPurchases(purchases)
            } else {
                checkAndProcessPurchaseRequest()
            }
        } else {
            checkAndProcessPurchaseRequest(purchaseError(billingResult))
        }
    }

    /**
     * A failed query is only logged and does not step either request machine.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchasesList)
        } else {
            val purchaseRequestError = purchaseError(billingResult)
            IAMLoggingHelper.logException(TAG,"onQueryPurchasesResponseFailed: ${purchaseRequestError.errorLabel()}")
        }
    }

    /**
     * Replaces any open request without notifying its callback, resets the state to NONE and takes
     * the first step.
     */
    fun processProductPurchaseRequest(productId: String, callback: ProductPurchaseRequestCallback) {
        requestedProductId = productId
        productPurchaseRequestCallback = callback
        productPurchaseRequestState = ProductPurchaseRequestState.NONE

        checkAndProcessPurchaseRequest()

    }

    /**
     * Replaces any open query request without notification and restarts its machine from NONE.
     */
    fun requestToQueryProductDetails(callback: ProductQueryRequestCallback) {
        productQueryRequestCallback = callback
        productQueryRequestState = ProductQueryRequestState.NONE

        checkAndProcessProductQueryRequest()

    }

    /**
     * Values are listed in the order checkAndProcessPurchaseRequest moves through them. Any step
     * may jump straight to PURCHASE_REQUEST_FINISHED.
     */
    enum class ProductPurchaseRequestState {
        NONE, CONNECTING_WITH_BILLING_CLIENT, GETTING_PRODUCT_DETAILS, PURCHASE_REQUEST_STARTED,
        PURCHASE_REQUEST_FINISHED
    }

    /**
     * Moves forward like the purchase states. There is no started step, because the query callback
     * is notified directly from GETTING_PRODUCT_DETAILS.
     */
    enum class ProductQueryRequestState {
        NONE, CONNECTING_WITH_BILLING_CLIENT, GETTING_PRODUCT_DETAILS, PRODUCT_QUERY_REQUEST_FINISHED
    }

    /**
     * Returning false from isPurchaseRequestActive cancels the request at the next step without
     * any callback. requestingActivity must return a live activity when the billing flow is
     * launched.
     */
    interface ProductPurchaseRequestCallback {
        fun requestingActivity() : Activity?
        fun isPurchaseRequestActive() : Boolean
        fun purchaseRequestFailed(error : IAMTransactionRequestError)
        fun purchaseRequestFinished()
    }

    /**
     * Called both after a detail response and when billing could not connect, so it carries no
     * success flag.
     */
    interface ProductQueryRequestCallback {
        fun onProductQueryFinished()
    }

}
