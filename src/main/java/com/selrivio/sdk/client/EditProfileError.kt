/*
 * Lists the failure reasons passed to EditProfileCallback.onFailure.
 */
package com.selrivio.sdk.client

enum class EditProfileError {
    USER_NOT_FOUND,
    USERNAME_ALREADY_EXISTS,
    NAME_TOO_SHORT,
    NAME_TOO_LONG,
    INVALID_NAME,
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
