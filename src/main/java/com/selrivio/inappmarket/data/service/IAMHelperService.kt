/*
 * Seeds, queries and reconciles the in-app market's local state: products come from IAMProductDao,
 * transactions from IAMTransactionDao, and one-time flags and timestamps live in IAMPrefDao, while
 * remote work goes to IAMFirebaseRemoteDB. The gem balance is recomputed from active transactions
 * on each call through getAvailableGems, and the cleanup and inventory methods build on that
 * figure. The inventory methods join the client callback's supported item list with stored
 * products and transactions to build IAMUserProduct rows, including how many ads remain to unlock
 * each item. Seeding and cleanup both return early once their preference flag is set.
 */
package com.selrivio.inappmarket.data.service

import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DefaultIAMProductData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.entity.LeagueRewardProduct
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.SecurityUtils
import com.selrivio.inappmarket.utils.ceilDiv
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.utils.DateUtils
import com.google.gson.Gson
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.abs

object IAMHelperService {

    /**
     * Decrypts the bundled product JSON and stores its products once per install, guarded by the
     * client's "inserted" flag. An empty string stores nothing but still sets the flag. On any
     * caught failure it calls itself again with retryNum + 1. Calls with retryNum 0, 1 and 2 each
     * retry, so with the default start there are four attempts in all. After that the flag is set
     * anyway, so a bad payload is not attempted again.
     */
    fun insertDefaultIamProductList(
        context: Context,
        encryptedJson: String,
        retryNum: Int = 0
    ) {
        if (IAMPrefDao.getBooleanValue(
                context,
                SelriVioSDK.getInstance().client.defaultIAMProductsInsertedKey()
            )
        ) {
            return
        }
        try {
            if (encryptedJson.isNotEmpty()) {
                val jsonStr = SecurityUtils.decrypt(encryptedJson)
                val defaultIAMProductData = Gson().fromJson(
                    jsonStr, DefaultIAMProductData::class.java
                )
                IAMProductDao.insertAll(defaultIAMProductData.buildIamProductList())
            }
            // The flag is saved only after insertAll returns, so a failure in decryption, parsing
            // or insertion leaves it unset and falls through to the retry logic below.
            IAMPrefDao.saveBooleanValue(
                context, SelriVioSDK.getInstance().client.defaultIAMProductsInsertedKey(), true
            )
            return
        } catch (e: IllegalBlockSizeException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: IllegalArgumentException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: BadPaddingException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: InvalidKeyException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: NoSuchAlgorithmException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: NoSuchPaddingException) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMHelperService::class.java.simpleName, e)
        } catch (e: OutOfMemoryError) {
            IAMLoggingHelper.logException(
                IAMHelperService::class.java.simpleName, Exception(e.message)
            )
        }
        // With retryNum 3 this branch is skipped and the else branch ends the chain by marking
        // seeding as done.
        if (retryNum <= 2) {
            insertDefaultIamProductList(context, encryptedJson, retryNum + 1)
        } else {
            IAMPrefDao.saveBooleanValue(
                context, SelriVioSDK.getInstance().client.defaultIAMProductsInsertedKey(), true
            )
        }
    }

    fun downSyncIAMProductList(callback: IAMRequestCallback?) {
        IAMFirebaseRemoteDB.downSyncProductList(callback)
    }

    /**
     * Each single-product lookup below returns the first validated match in DAO order, or null
     * when none is stored.
     */
    fun gameCustomProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductType(IAMProductType.GAME_CUSTOM)
            .firstOrNull()
    }

    fun rewardProduct(rewardType: IAMRewardType): IAMProduct? {
        return IAMProductDao.getValidatedRewardProductByProductTypeAndCurrency(
            IAMProductType.GEMS,
            IAMCurrency.REWARDS,
            rewardType
        ).firstOrNull()
    }

    fun hintProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductType(IAMProductType.HINT).firstOrNull()
    }

    fun watchAdProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductTypeAndCurrency(
            IAMProductType.GEMS,
            IAMCurrency.WATCH_AD
        ).firstOrNull()
    }

    fun undoProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductType(IAMProductType.UNDO).firstOrNull()
    }

    fun removeAdsProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductType(IAMProductType.REMOVE_ADS_PRODUCT)
            .firstOrNull()
    }

    /**
     * Adds up the recurringHoldingId field of every transaction for the given ids, not the number
     * of rows. For example, rows holding 2 and 3 give 5, and an empty id list gives 0.
     */
    fun dailyRewardClaimCount(productIds: List<String>): Int {
        val claimCount = IAMTransactionDao.getTransactionListByProductIds(productIds)
            .fold(0) { sum, it -> sum + it.recurringHoldingId }
        return claimCount
    }

    fun getActiveRealMoneyIAMProductIds(): MutableList<String> {
        return IAMProductDao.getActiveProductIdsByCurrency(IAMCurrency.REAL_MONEY)
    }

    /**
     * True when DateUtils.daysBetween reports zero or fewer days between the stored claim date and
     * the current date.
     */
    fun isDailyRewardClaimed(): Boolean {
        return DateUtils.daysBetween(
            IAMPrefDao.getLongValue(
                SelriVioSDK.getInstance().appContext, "daily_reward_claim_date"
            ),
            DateUtils.currentDate().timeInMillis
        ) <= 0
    }

    @Synchronized
    fun getAvailableGems(): Long {
        val activeTransactionList = IAMTransactionDao.getAllActiveTransactions()
        return getAvailableGems(activeTransactionList)
    }

    /**
     * Each PURCHASE adds its quantity and every other transaction type subtracts it. For example,
     * purchases of 500 and 40 with a redeem of 120 give 420. The result can be negative, which
     * runCleanupTask corrects.
     */
    @Synchronized
    fun getAvailableGems(activeTransactionList: List<IAMTransaction>): Long {
        var availableGems = 0L
        activeTransactionList.forEach { transaction ->
            if (transaction.transactionType() == IAMTransactionType.PURCHASE) {
                availableGems += transaction.quantity
            } else {
                availableGems -= transaction.quantity
            }
        }
        return availableGems
    }

    fun markIAPFullscreenSpotShown(context: Context) {
        IAMPrefDao.saveLongVal(
            context,
            "iap_fullscreen_spot_show_time",
            DateUtils.currentDateTimeMillis()
        )
    }

    /**
     * One-time balance correction, guarded by its own preference flag. First, every
     * "app_migration" purchase above 100 is capped at 100, and the excess is taken off the running
     * balance. Then, if the balance is negative, a correction PURCHASE lifts it to 2. Otherwise,
     * for one specific client, a correction REDEEM brings a balance above 50 down to 50. Changed
     * rows are flagged for upload, stored, and a forced sync is requested.
     */
    fun runCleanupTask() {
        if (IAMPrefDao.getBooleanValue(
                SelriVioSDK.getInstance().appContext,
                "iap_cleanup_jan_25_done"
            )
        ) {
            return
        }
        val activeTransactionList = IAMTransactionDao.getAllActiveTransactions()
        // With no active transactions there is nothing to correct, and the flag stays unset, so
        // the task is checked again on the next call.
        if (activeTransactionList.isEmpty()) {
            return
        }
        var availableGems = getAvailableGems(activeTransactionList)
        val transactionList = arrayListOf<IAMTransaction>()
        val appVersion = SelriVioSDK.getInstance().clientCallback.appVersion()
        // The loaded transaction objects are edited in place and collected, so only changed rows
        // are passed to insertAllTransactions.
        activeTransactionList.forEach { transaction ->
            if (transaction.transactionType() == IAMTransactionType.PURCHASE
                && transaction.productId == "app_migration"
                && transaction.quantity > 100
            ) {
                // Example: a migration purchase of 250 becomes 100, and 150 is subtracted from the
                // computed balance.
                val deductGems = transaction.quantity - 100
                transaction.quantity = 100
                transaction.upSyncPending = true
                transaction.appVersion = appVersion
                availableGems -= deductGems
                transactionList.add(transaction)
            }
        }
        if (availableGems < 0) {
            val transactionOrderId = "p_correction_${UUID.randomUUID()}"
            // Example: a balance of -30 yields a correction purchase of 32, leaving a final
            // balance of 2.
            val transactionQuantity = abs(availableGems) + 2
            val correctionTransaction = IAMTransaction(
                transactionOrderId,
                "app_correction",
                transactionOrderId,
                transactionQuantity,
                false,
                0,
                IAMTransactionType.PURCHASE,
                IAMTransactionState.ACKNOWLEDGED,
                SelriVioSDK.getInstance().serverTime(),
                0L,
                107,
                SelriVioSDK.getInstance().clientCallback.appVersion()
            )
            correctionTransaction.upSyncPending = true
            transactionList.add(correctionTransaction)
        } else if (SelriVioSDK.getInstance().client == Client.SIXTEEN_BEAD && availableGems > 50) {
            val transactionOrderId = "p_correction_${UUID.randomUUID()}"
            // Example: a balance of 80 yields a redeem of 30, leaving 50. availableGems is already
            // above 50 here, so abs leaves it unchanged.
            val transactionQuantity = abs(availableGems) - 50
            val correctionTransaction = IAMTransaction(
                transactionOrderId,
                "app_correction",
                transactionOrderId,
                transactionQuantity,
                false,
                0,
                IAMTransactionType.REDEEM,
                IAMTransactionState.ACKNOWLEDGED,
                SelriVioSDK.getInstance().serverTime(),
                0L,
                107,
                SelriVioSDK.getInstance().clientCallback.appVersion()
            )
            correctionTransaction.upSyncPending = true
            transactionList.add(correctionTransaction)
        }
        IAMTransactionDao.insertAllTransactions(transactionList)
        SelriVioSDK.getInstance().syncIAMTransactions(true)
        // The flag is written last, so an exception from the insert or the sync leaves the cleanup
        // to run again on a later call.
        IAMPrefDao.saveBooleanValue(
            SelriVioSDK.getInstance().appContext,
            "iap_cleanup_jan_25_done",
            true
        )
    }

    fun iapFullscreenSpotShowTime(context: Context): Long {
        return IAMPrefDao.getLongValue(
            context,
            "iap_fullscreen_spot_show_time"
        )
    }

    /**
     * Does nothing when the user is not logged in. Without forceSync it also waits until the DAO
     * reports pending uploads.
     */
    internal fun syncIAMTransactionList(forceSync: Boolean) {
        if (!SelriVioSDK.getInstance().isLoggedIn) {
            return
        }
        if (!forceSync && !IAMTransactionDao.isTransactionUpSyncRequired()) {
            return
        }
        IAMFirebaseRemoteDB.syncUserTransactionList(SelriVioSDK.getInstance().userId()!!)
    }

    /**
     * Counts stored transaction rows, not distinct products, for all client-supported PIECE, BOARD
     * and AVATARS items. Two transactions for the same item therefore count as 2.
     */
    internal fun getClientSupportedInventoryProductPurchaseCount(): Int {
        val productIds = arrayListOf<String>()
        productIds.addAll(
            SelriVioSDK.getInstance().clientCallback.supportedInventoryItemList(IAMProductType.PIECE)
                .map { it.productId() }
        )
        productIds.addAll(
            SelriVioSDK.getInstance().clientCallback.supportedInventoryItemList(IAMProductType.BOARD)
                .map { it.productId() }
        )
        productIds.addAll(
            SelriVioSDK.getInstance().clientCallback.supportedInventoryItemList(IAMProductType.AVATARS)
                .map { it.productId() }
        )
        val productPurchaseList = IAMTransactionDao.getTransactionListByProductIds(productIds)
        return productPurchaseList.size
    }

    /**
     * Builds the inventory rows for one product type, ordered by sortingOrder and then by price.
     * Only GEMS or FREE products the client supports are kept, and only if they are ACTIVE or
     * already have an active transaction. Each row also carries watch-ad progress. With per-ad
     * gems of 15, a balance of 100 counts as 6 ads earned (floorDiv), and a price of 60 needs 4
     * ads. The remaining count is then max(4 - 6, 0) = 0 and the progress text is "4/4".
     */
    fun getClientSupportedActiveOrPurchasedInventoryProducts(productType: IAMProductType): List<IAMUserProduct> {
        val supportedItems =
            SelriVioSDK.getInstance().clientCallback.supportedInventoryItemList(productType)
        // Keyed by productId, so a duplicate id in the client list keeps the last item given.
        val inventoryItemMap = buildMap(supportedItems.size) {
            supportedItems.forEach { i -> put(i.productId(), i) }
        }
        val supportedProductIds = inventoryItemMap.keys.toList()
        val allActiveTransactions = IAMTransactionDao.getAllActiveTransactions()
        val productList = IAMProductDao.getAllProducts(supportedProductIds)
            .sortedWith<IAMProduct>(compareBy({ it.sortingOrder }, { it.price }))
        val availableGems = getAvailableGems(allActiveTransactions)
        val watchAdProduct = watchAdProduct()
        var hasPurchaseWatchAdProduct = false
        // hasPurchaseWatchAdProduct becomes true when any active PURCHASE is not a recurring
        // holding. It stays false without a watch-ad product.
        val gemsEarnedFromWatchAds = if (watchAdProduct != null) {
            hasPurchaseWatchAdProduct = allActiveTransactions.any { transaction ->
                transaction.transactionType() == IAMTransactionType.PURCHASE && !transaction.isRecurringHolding()
            }
            availableGems.floorDiv(watchAdProduct.quantity + watchAdProduct.extraQuantity)
        } else 0L

        val inventoryWatchAdCutOff = IAMRemoteConfigHelper.inventoryWatchAdCutOff().toLong()

        val rv = arrayListOf<IAMUserProduct>()
        // associateBy keeps the last transaction per productId. Only key presence is used below,
        // so a product counts as owned when it has any active transaction of any type.
        val purchaseMap = allActiveTransactions.associateBy { it.productId }
        productList.forEach { product ->
            if (product.currency() != IAMCurrency.GEMS && product.currency() != IAMCurrency.FREE) {
                return@forEach
            }
            val gemsPurchased = purchaseMap.contains(product.productId)
            val inventoryItem = inventoryItemMap[product.productId] ?: return@forEach
            // An inactive product stays visible only if it is already owned, so owned items are
            // not removed from the list.
            if ((product.status() == IAMProductStatus.ACTIVE || gemsPurchased) == false) {
                return@forEach
            }
            // Without a watch-ad product the cutoff is Long.MAX_VALUE. It can never be below the
            // Int-derived remote cutoff, so the watch-ad flag is false for every row.
            val watchAdCountCutOff = watchAdProduct?.let {
                product.price.ceilDiv(watchAdProduct.quantity + watchAdProduct.extraQuantity)
            } ?: Long.MAX_VALUE
            // Clamped at 0 so that earned ads beyond the price never produce a negative remaining
            // count.
            val watchAdCount = (watchAdCountCutOff - gemsEarnedFromWatchAds).coerceAtLeast(0)
            rv.add(
                IAMUserProduct(
                    product,
                    product.productId,
                    inventoryItem.productTitle(),
                    inventoryItem.productImage(),
                    productType,
                    gemsPurchased || product.currency() == IAMCurrency.FREE,
                    // Remove WA products if gems are earned >= WA purchase amount
                    watchAdCountCutOff < inventoryWatchAdCutOff && (watchAdCount > 0 || !hasPurchaseWatchAdProduct),
                    watchAdCount.toInt(),
                    "${gemsEarnedFromWatchAds.coerceAtMost(watchAdCountCutOff)}/$watchAdCountCutOff",
                    product.formattedPrice
                )
            )
        }
        return rv
    }

    /**
     * Retrieves a list of free inventory products that the client supports and which are either active or already purchased.
     *
     * @param productType The type of product to filter by.
     * @return A list of IAMUserProduct objects representing the free inventory products.
     */
    fun getClientSupportedFreeInventoryProducts(productType: IAMProductType): List<IAMUserProduct> {
        // Filters the full inventory list by FREE currency, so the same ownership and status rules
        // apply to the result.
        val inventoryProducts = getClientSupportedActiveOrPurchasedInventoryProducts(productType)
        val inventoryFreeProducts = arrayListOf<IAMUserProduct>()
        inventoryProducts.forEach { userProduct ->
            if (userProduct.product.currency() == IAMCurrency.FREE) {
                inventoryFreeProducts.add(userProduct)
            }
        }
        return inventoryFreeProducts
    }

    /**
     * Provides a map of client-supported inventory products and their purchase details.
     *
     * @param productType The type of products to be filtered.
     * @return A map where the key is the product ID and the value is the transaction associated with that product ID.
     */
    fun getClientSupportedInventoryProductPurchaseMap(productType: IAMProductType): Map<String, IAMTransaction> {
        // associateBy keeps only the last transaction per productId, so a product with several
        // transactions maps to just one of them.
        return IAMTransactionDao.getTransactionListByProductIds(
            SelriVioSDK.getInstance().clientCallback.supportedInventoryItemList(productType)
                .map { it.productId() }
        ).associateBy { it.productId }
    }

    /**
     * Builds one inventory row for a product id. It returns null when the product is not stored or
     * the client has no matching item. A FREE ACTIVE product, or one with a one-time transaction,
     * is returned as owned with no watch-ad data. Other inactive products give null, and the rest
     * get the same watch-ad figures as the list method.
     */
    fun getClientSupportedInventoryProductByProductId(productId: String): IAMUserProduct? {
        val product = IAMProductDao.getProductById(productId) ?: return null
        val inventoryItem =
            SelriVioSDK.getInstance().clientCallback.inventoryItem(productId, product.productType())
                ?: return null
        if (product.currency() == IAMCurrency.FREE && product.status() == IAMProductStatus.ACTIVE
            || IAMTransactionDao.getOneTimeTransactionByProductId(productId) != null
        ) {
            return IAMUserProduct(
                product,
                product.productId,
                inventoryItem.productTitle(),
                inventoryItem.productImage(),
                product.productType(),
                true,
                false,
                0,
                "",
                product.formattedPrice
            )
        }
        if (product.status() != IAMProductStatus.ACTIVE) {
            return null
        }

        val allActiveTransactions = IAMTransactionDao.getAllActiveTransactions()
        val availableGems = getAvailableGems(allActiveTransactions)
        val watchAdProduct = watchAdProduct()
        var hasPurchaseWatchAdProduct = false
        val gemsEarnedFromWatchAds = if (watchAdProduct != null) {
            hasPurchaseWatchAdProduct = allActiveTransactions.any { transaction ->
                transaction.transactionType() == IAMTransactionType.PURCHASE && !transaction.isRecurringHolding()
            }
            availableGems.floorDiv(watchAdProduct.quantity + watchAdProduct.extraQuantity)
        } else 0L
        val watchAdCountCutOff = watchAdProduct?.let {
            product.price.ceilDiv(watchAdProduct.quantity + watchAdProduct.extraQuantity)
        } ?: Long.MAX_VALUE
        val watchAdCount = (watchAdCountCutOff - gemsEarnedFromWatchAds).coerceAtLeast(0)
        val inventoryWatchAdCutOff = IAMRemoteConfigHelper.inventoryWatchAdCutOff().toLong()
        return IAMUserProduct(
            product, product.productId, inventoryItem.productTitle(), inventoryItem.productImage(),
            product.productType(), false,
            watchAdCountCutOff < inventoryWatchAdCutOff && (watchAdCount > 0 || !hasPurchaseWatchAdProduct),
            watchAdCount.toInt(),
            "${gemsEarnedFromWatchAds.coerceAtMost(watchAdCountCutOff)}/$watchAdCountCutOff",
            product.formattedPrice
        )
    }

    /**
     * Returns nothing for reward types other than the weekly and monthly league ones. Stored
     * products are ordered by total quantity, highest first, so 50 + 10 comes before 40 + 0. Each
     * is paired with its LeagueRewardProduct entry by productId.
     */
    fun getLeagueRewardUserProducts(rewardType: IAMRewardType): List<Pair<LeagueRewardProduct, IAMProduct>> {
        if (rewardType != IAMRewardType.WEEKLY_LEAGUE_REWARD && rewardType != IAMRewardType.MONTHLY_LEAGUE_REWARD) {
            return emptyList()
        }
        val leagueRewardProductMap = LeagueRewardProduct.getProductIdsByRewardType(rewardType)
        val productList = IAMProductDao.getProductListByIds(leagueRewardProductMap)
        val productMap = LeagueRewardProduct.getProductsByRewardType(rewardType)
            .associateBy { it.productId() }
        return productList
            .sortedByDescending { it.quantity + it.extraQuantity }
            .map { Pair(productMap[it.productId]!!, it) }
    }

    fun getValidatedActiveProducts(productType: IAMProductType): List<IAMProduct> {
        return IAMProductDao.getValidatedActiveProducts(productType)
    }

    /**
     * Always false in debug mode. Otherwise true when a "remove_ads" transaction is acknowledged
     * or its acknowledgement is in process.
     */
    fun isRemoveAdsPurchased(): Boolean {
        return !SelriVioSDK.getInstance().clientCallback.debugMode()
                && IAMTransactionDao.getActiveTransactionByProductId(
            "remove_ads",
            listOf(
                IAMTransactionState.ACKNOWLEDGED.id(),
                IAMTransactionState.ACKNOWLEDGE_IN_PROCESS.id()
            )
        ) != null
    }

    /**
     * Deterministic for a product, quantity and device. For example, productId "hint" with
     * quantity 3 gives "p_hint_q_3_d_" followed by the device id. The same inputs on the same
     * device always give the same order id.
     */
    fun recurringTransactionOrderId(
        productId: String,
        quantity: Long
    ): String {
        return "p_${productId}_q_${quantity}_d_${SelriVioSDK.getInstance().deviceId()}"
    }
}
