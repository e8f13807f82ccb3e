/*
 * Carries an oldUId string together with the User for a sign-in request.
 */
package com.selrivio.sdk.entity

data class SignInRequest(
    val oldUId: String,
    val user: User
)
