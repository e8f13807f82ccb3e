/*
 * Result of account deletion: a success flag and a message string.
 */
package com.selrivio.sdk.entity

data class DeleteAccountResponse(
    val isSuccess: Boolean,
    val message: String
)
