/*
 * Receives a profile edit's result: either the updated User, or an EditProfileError with an
 * optional message.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.User

interface EditProfileCallback {
    fun onSuccess(updatedUser: User)
    fun onFailure(error: EditProfileError, message: String? = null)
}
