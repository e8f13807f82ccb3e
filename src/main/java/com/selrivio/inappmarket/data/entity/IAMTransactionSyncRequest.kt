package com.selrivio.inappmarket.data.entity

/**
 * Body of the updateTransactions call: the user's transactions waiting for upload and the time of
 * the newest one already received.
 */
data class IAMTransactionSyncRequest(
    val userId: String,
    val transactions: List<IAMTransaction>,
    val lastModificationTime: Long,
)
