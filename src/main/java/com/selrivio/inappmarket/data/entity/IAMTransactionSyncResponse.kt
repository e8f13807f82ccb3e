package com.selrivio.inappmarket.data.entity

/**
 * Answer of the updateTransactions call (JSON): the user's transactions changed since the time
 * sent, or an error message.
 */
class IAMTransactionSyncResponse(
    private val isSuccess: Boolean,
    val transactionList: List<IAMTransaction>,
    val errorMessage: String?,
) {
    fun isSuccess(): Boolean = isSuccess
}
