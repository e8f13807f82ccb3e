/*
 * Profile edit payload: name or name-generation flag, search key, versions, and avatar, image and
 * country fields defaulting to null.
 */
package com.selrivio.sdk.entity

data class EditProfileRequest(
    val generatePlayerName: Boolean,
    val userId: String,
    val playerName: String,
    val searchKey: String,
    val sdkVersion: Int,
    val appVersion: Int,
    val avatarId: String? = null,
    val playerImg: String? =null,
    val countryCode: String? = null
)
