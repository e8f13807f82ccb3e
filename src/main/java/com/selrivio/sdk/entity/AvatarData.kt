/*
 * Immutable avatar record with id, name, icon fields, price string and purchased flag.
 */
package com.selrivio.sdk.entity

data class AvatarData(
    val avatarId: String,
    val oldIconImg: String,
    val avatarName: String,
    val img: Int,
    val price: String,
    val isPurchased: Boolean
)
