package com.selrivio.inappmarket.data.entity

/**
 * One gems transaction: a Play purchase (keyed by its purchase token), a reward or watch-ad credit,
 * or a redeem. One row of table iam_transaction; also the JSON of the updateTransactions call.
 * A recurring holding (isRecurring) is one row that grows with each credit or redeem of the same
 * product and amount; recurringHoldingId counts them.
 */
class IAMTransaction(
    var orderId: String?,
    val productId: String,
    val token: String,
    var quantity: Long = 0L,
    private val isRecurring: Boolean = false,
    var recurringHoldingId: Int = 0,
    type: IAMTransactionType = IAMTransactionType.PURCHASE,
    purchaseState: IAMTransactionState = IAMTransactionState.UNSPECIFIED_STATE,
    val purchaseTime: Long = 0L,
    var lastModificationTime: Long = 0L,
    val sdkVersion: Int = 107,
    appVersionName: Int = 0,
) {
    private val type: Int = type.id()
    private var state: Int = purchaseState.id()
    var appVersion: Int = appVersionName
    var upSyncPending: Boolean = false

    fun transactionType(): IAMTransactionType = IAMTransactionType.valueOf(type)

    fun transactionState(): IAMTransactionState = IAMTransactionState.valueOf(state)

    fun transactionState(transactionState: IAMTransactionState) {
        state = transactionState.id()
    }

    fun isRecurringHolding(): Boolean = isRecurring

    // Setter-call forms used by the redeem service; same effect as assigning the property.
    @JvmName("updateUpSyncPending")
    fun setUpSyncPending(upSyncPending: Boolean) {
        this.upSyncPending = upSyncPending
    }

    @JvmName("updateRecurringHoldingId")
    fun setRecurringHoldingId(recurringHoldingId: Int) {
        this.recurringHoldingId = recurringHoldingId
    }

    @JvmName("updateQuantity")
    fun setQuantity(quantity: Long) {
        this.quantity = quantity
    }
}
