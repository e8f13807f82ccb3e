/*
 * Holds a profile edit's outcome; errorCode defaults to -1 and user is optional.
 */
package com.selrivio.sdk.entity

data class EditProfileResponse(
    val isSuccess: Boolean,
    val message: String? = null,
    val errorCode: Int = -1,
    val user: User? = null

)
