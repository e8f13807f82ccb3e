/*
 * Result of a sign-in, as a success flag plus a message string.
 */
package com.selrivio.sdk.entity

data class SignInResponse(
    val isSuccess: Boolean,
    val message: String
)
