/*
 * Request body carrying only the user id of the account to delete.
 */
package com.selrivio.sdk.entity

data class DeleteAccountRequest(
    val userId: String
)
